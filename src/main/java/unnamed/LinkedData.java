package unnamed;

// data the server links to an actor; the client keeps the reference only
public final class LinkedData {
}
