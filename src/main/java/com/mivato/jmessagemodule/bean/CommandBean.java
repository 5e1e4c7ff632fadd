package com.mivato.jmessagemodule.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 命令：注册的命令由 @Command/@Param 得到，收到的命令由 MessageBean.parseCommand 得到
 */
public class CommandBean {
    private String keyword;
    private String englishAlias;
    private String chineseAlias;
    private String letterAlias;
    private String desc;
    private List<ParameterBean> parameterList;

    public CommandBean() {
        parameterList = new ArrayList<>();
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getEnglishAlias() {
        return englishAlias;
    }

    public void setEnglishAlias(String englishAlias) {
        this.englishAlias = englishAlias;
    }

    public String getChineseAlias() {
        return chineseAlias;
    }

    public void setChineseAlias(String chineseAlias) {
        this.chineseAlias = chineseAlias;
    }

    public String getLetterAlias() {
        return letterAlias;
    }

    public void setLetterAlias(String letterAlias) {
        this.letterAlias = letterAlias;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<ParameterBean> getParameterList() {
        return parameterList;
    }

    public void setParameterList(List<ParameterBean> parameterList) {
        this.parameterList = parameterList;
    }

    /**
     * 命令参数：name 对应 -name，fullName 对应 --fullName，value 为收到的值
     */
    public static class ParameterBean {
        private String name;
        private String fullName;
        private boolean requireValue;
        private String defaultValue;
        private String desc;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public boolean isRequireValue() {
            return requireValue;
        }

        public void setRequireValue(boolean requireValue) {
            this.requireValue = requireValue;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        public void setDefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
