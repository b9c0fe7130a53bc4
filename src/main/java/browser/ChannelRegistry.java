/*
 * Holds lists of messages keyed by channel name, with the map sized by the constructor's capacity,
 * and a queue of tokens. getToken is synchronized and takes the head of that queue, or null when
 * it is empty. deliverAll appends a whole list to a fragment's received collection.
 */
package browser;

import java.util.HashMap;
import java.util.LinkedList;

import androidx.fragment.app.FragmentInbox;
import app.event.Token;

/** Messages kept by channel name, and the tokens waiting to be posted. */
public final class ChannelRegistry {
    public final HashMap<String, LinkedList<Object>> channels;
    public final LinkedList<Token> tokens = new LinkedList<>();

    public ChannelRegistry(int capacity) {
        this.channels = new HashMap<>(capacity);
    }

    public static void deliverAll(LinkedList list, FragmentInbox fragment) {
        fragment.received.addAll(list);
    }

    public synchronized Token getToken() {
        return tokens.poll();
    }
}
