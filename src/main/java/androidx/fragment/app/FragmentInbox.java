package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

/** A fragment's inbox of channel messages. */
public final class FragmentInbox {
    public final List<Object> received = new ArrayList<>();
}
