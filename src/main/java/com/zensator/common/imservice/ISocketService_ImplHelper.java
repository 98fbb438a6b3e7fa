/*
 * Maps the single ISocketService name to SocketService, and newImplInstance returns a newly built
 * SocketService on each call.
 */
package com.zensator.common.imservice;

import com.silencedut.hub_annotation.IFindImplClz;

import java.util.HashSet;
import java.util.Set;

/**
 * <p> 该类请勿修改
 * <p>    Interface: com.zensator.common.imservice.ISocketService
 * <p>    Implement: com.zensator.common.imservice.SocketService
 */
public final class ISocketService_ImplHelper implements IFindImplClz {
    /**
     * Holds one entry, added once in the static block.
     */
    private static Set<String> sameImplClass = new HashSet<>();

    static {
        sameImplClass.add("com.zensator.common.imservice.ISocketService");
    }

    @Override
    public Set getApis() {
        return sameImplClass;
    }

    @Override
    public SocketService newImplInstance() {
        return new SocketService();
    }
}
