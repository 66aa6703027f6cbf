/*
 * Stand-in for the maker's eoxml helpers, which can't be had here: builds the namespace of a
 * container type's xml parts.
 */
package com.elnovex.util.eoxml;

public class EoxmlUtils {

    private static final String NAMESPACE_ROOT = "urn:elnovex:eoxml:";

    /** Namespace of the type, narrowed by part and version when they are given. */
    public static String getNameSpace(String type, String part, String version) {
        StringBuilder ns = new StringBuilder(NAMESPACE_ROOT).append(type);
        if (part != null) {
            ns.append(':').append(part);
        }
        if (version != null) {
            ns.append(':').append(version);
        }
        return ns.toString();
    }
}
