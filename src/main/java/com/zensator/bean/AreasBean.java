package com.zensator.bean;

import java.util.List;

/**
 * A three-level area tree. Each level carries the same id, name, parent_id and is_hot fields.
 */
public class AreasBean {

    public int id;
    public String name;
    public int parent_id;
    public int is_hot;

    public List<ChildrenBeanX> children;

    public static class ChildrenBeanX {

        public int id;
        public String name;
        public int parent_id;
        public int is_hot;

        public List<ChildrenBean> children;

        public static class ChildrenBean {

            public int id;
            public String name;
            public int parent_id;
            public int is_hot;
        }
    }
}
