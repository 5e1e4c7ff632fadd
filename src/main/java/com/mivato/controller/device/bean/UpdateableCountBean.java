/*
 * Holds one count of updatable apps, read from JSON with a getter, a setter and a toString.
 */
package com.mivato.controller.device.bean;

/**
 * @desc 描述: 可更新应用数量实体类
 */
public class UpdateableCountBean {

    /**
     * 可更新应用数量
     */
    private int updateableCount;

    @Override
    public String toString() {
        return "UpdateableCountBean{" +
                "updateableCount=" + updateableCount +
                '}';
    }

    /**
     * Returns 0 when the count was never set.
     */
    public int getUpdateableCount() {
        return updateableCount;
    }

    public void setUpdateableCount(int updateableCount) {
        this.updateableCount = updateableCount;
    }
}
