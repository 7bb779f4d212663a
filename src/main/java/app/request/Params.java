package app.request;

import java.util.HashMap;

/** A request's parameters; they print like a map, "{}" when empty. */
public final class Params extends HashMap<String, String> {
}
