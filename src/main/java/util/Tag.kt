package util

/** The log tag of an object: its class's simple name. */
fun tag(any: Any): String = any.javaClass.simpleName
