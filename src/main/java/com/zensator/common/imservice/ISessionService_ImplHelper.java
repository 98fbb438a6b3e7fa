/*
 * Maps the single ISessionService name to SessionServiceImpl, building a new SessionServiceImpl
 * each time newImplInstance is called.
 */
package com.zensator.common.imservice;

import com.silencedut.hub_annotation.IFindImplClz;

import java.util.HashSet;
import java.util.Set;

/**
 * <p> 该类请勿修改
 * <p>    Interface: com.zensator.common.imservice.ISessionService
 * <p>    Implement: com.zensator.common.imservice.SessionServiceImpl
 */
public final class ISessionService_ImplHelper implements IFindImplClz {
    /**
     * Holds one entry, added once in the static block.
     */
    private static Set<String> sameImplClass = new HashSet<>();

    static {
        sameImplClass.add("com.zensator.common.imservice.ISessionService");
    }

    @Override
    public Set getApis() {
        return sameImplClass;
    }

    @Override
    public SessionServiceImpl newImplInstance() {
        return new SessionServiceImpl();
    }
}
