package app.event;

/** An event posted on the bus with its name. */
public final class Token {
    public final String name;

    public Token(String name) {
        this.name = name;
    }
}
