package com.zensator.bean;

import java.util.List;

/**
 * Response wrapper: code and msg come from BaseBean, and the area list sits under data.areas.
 */
public class CityPickerBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        public List<AreasBean> areas;
    }
}
