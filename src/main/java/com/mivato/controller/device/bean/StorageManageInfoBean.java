package com.mivato.controller.device.bean;

import java.util.List;

/**
 * 设备存储概况：已用/总容量、文件总数，以及各类（img/video/audio/apk/doc/app）的大小和个数
 */
public class StorageManageInfoBean {
    private long usedSize;
    private long totalSize;
    private int totalCount;
    private List<Item> itemList;

    public long getUsedSize() {
        return usedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<Item> getItemList() {
        return itemList;
    }

    public static class Item {
        private String name;
        private long size;
        private int count;

        public String getName() {
            return name;
        }

        public long getSize() {
            return size;
        }

        public int getCount() {
            return count;
        }
    }
}
