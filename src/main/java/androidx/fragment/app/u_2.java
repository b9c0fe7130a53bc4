package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

/** A fragment's inbox of channel messages. */
public final class u_2 {
    public final List<Object> received = new ArrayList<>();
}
