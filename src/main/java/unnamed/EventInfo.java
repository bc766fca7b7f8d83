package unnamed;

// an event the server attaches to an actor (Actor.setEvent); the client keeps the reference only
public final class EventInfo {
}
