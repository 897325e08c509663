package com.google.json.stream;

/**
 * Lexical scoping elements within a JSON reader or writer.
 */
enum JsonScope {

    /**
     * Each container scope has separate empty and nonempty states.
     */
    EMPTY_ARRAY,

    NONEMPTY_ARRAY,

    EMPTY_OBJECT,

    DANGLING_NAME,

    NONEMPTY_OBJECT,

    /**
     * A document with no data yet.
     */
    EMPTY_DOCUMENT,

    /**
     * A document with an array or object.
     */
    NONEMPTY_DOCUMENT,

    /**
     * A document that's been closed and cannot be accessed.
     */
    CLOSED,
}
