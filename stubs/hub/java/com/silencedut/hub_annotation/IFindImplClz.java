/*
 * Stand-in for Hub's annotation module (com.silencedut.hub, not served here): the interface that
 * each generated <Api>_ImplHelper class implements, telling which APIs its implementation serves
 * and creating that implementation.
 */
package com.silencedut.hub_annotation;

import java.util.Set;

public interface IFindImplClz {
    Set<String> getApis();

    Object newImplInstance();
}
