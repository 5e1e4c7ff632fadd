/*
 * Holds a carousel status snapshot: a success flag, a time value, an on/off state and two package
 * names, with getters and setters that store values unchanged.
 */
package com.mivato.controller.device.bean;

public class CarouselBean {

    /**
     * success : 1
     * carousel_time : 1584951074459
     * carousel_state : false
     * carousel_top_pkgName : com.example.xrecyclerview
     * stack_top_pkgName :
     */
    private int success;
    /**
     * carousel_time is a long and carousel_state a boolean, so they default to 0 and false when
     * never set.
     */
    private long carousel_time;
    private boolean carousel_state;
    /**
     * 轮播的应用
     */
    private String carousel_top_pkgname = "";
    /**
     * 当前设备最上层运行的应用（非轮播应用，在打开应用、切换app界面，轮播关闭后返回的应用，该值会自动变化）
     */
    private String stack_top_pkgname = "";

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public long getCarousel_time() {
        return carousel_time;
    }

    public void setCarousel_time(long carousel_time) {
        this.carousel_time = carousel_time;
    }

    public boolean isCarousel_state() {
        return carousel_state;
    }

    public void setCarousel_state(boolean carousel_state) {
        this.carousel_state = carousel_state;
    }

    /**
     * Both package-name fields start as "" instead of null, so a fresh object returns an empty
     * string here; passing null to a setter still stores null.
     */
    public String getCarousel_top_pkgname() {
        return carousel_top_pkgname;
    }

    public void setCarousel_top_pkgname(String carousel_top_pkgname) {
        this.carousel_top_pkgname = carousel_top_pkgname;
    }

    public String getStack_top_pkgname() {
        return stack_top_pkgname;
    }

    public void setStack_top_pkgname(String stack_top_pkgname) {
        this.stack_top_pkgname = stack_top_pkgname;
    }

    @Override
    public String toString() {
        // Quotes both package names, so an empty one prints as carousel_top_pkgname=''.
        return "CarouselBean{" +
                "success=" + success +
                ", carousel_time=" + carousel_time +
                ", carousel_state=" + carousel_state +
                ", carousel_top_pkgname='" + carousel_top_pkgname + '\'' +
                ", stack_top_pkgname='" + stack_top_pkgname + '\'' +
                '}';
    }
}
