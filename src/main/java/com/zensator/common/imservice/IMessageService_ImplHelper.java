/*
 * Lists the same two interface names as IInnerMessageService_ImplHelper, so both helpers lead to a
 * new MessageServiceImpl from newImplInstance.
 */
package com.zensator.common.imservice;

import com.silencedut.hub_annotation.IFindImplClz;

import java.util.HashSet;
import java.util.Set;

/**
 * <p> 该类请勿修改
 * <p>    Interface: com.zensator.common.imservice.IMessageService
 * <p>    Implement: com.zensator.common.imservice.MessageServiceImpl
 */
public final class IMessageService_ImplHelper implements IFindImplClz {
    /**
     * Shared static set, filled once and returned directly by getApis.
     */
    private static Set<String> sameImplClass = new HashSet<>();

    static {
        sameImplClass.add("com.zensator.common.imservice.IMessageService");
        sameImplClass.add("com.zensator.common.imservice.IInnerMessageService");
    }

    @Override
    public Set getApis() {
        return sameImplClass;
    }

    @Override
    public MessageServiceImpl newImplInstance() {
        return new MessageServiceImpl();
    }
}
