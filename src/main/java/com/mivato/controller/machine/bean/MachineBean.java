/*
 * Holds one machine record that Gson fills from JSON and that Android passes between components as
 * a Parcelable. Gson matches fields by their @SerializedName keys, or by field name where none is
 * given. The Parcel constructor and writeToParcel copy the same fields in one fixed order. The
 * nested DeviceInfoBean list and MadeBean are written through their own writeToParcel and rebuilt
 * through their CREATOR objects. getDeviceInfo and getMade return the stored references, so
 * changes made through them show in this bean.
 */
package com.mivato.controller.machine.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Every field is plain mutable state behind a getter and setter, and no method checks values.
 * Nulls, negative numbers and any int or long pass unchanged into toString and the Parcel.
 */
@Deprecated
public class MachineBean implements Parcelable {

    @SerializedName("battery")
    private int battery;
    @SerializedName("createUser")
    private long createUser;
    @SerializedName("id")
    private long id;
    /**
     * When reading, Gson accepts either imagUrl or headImgUrl; when writing, it uses imagUrl. If
     * one JSON object carries both keys, the value that appears later in the object is kept.
     */
    @SerializedName(value = "imagUrl", alternate = {"headImgUrl"})
    private String imgUrl;
    @SerializedName("isOnLine")
    private int isOnLine;
    /**
     * Reads from either machineCode or machineId and writes as machineCode. As with imgUrl, the
     * later key wins when both are present.
     */
    @SerializedName(value = "machineCode", alternate = {"machineId"})
    private String machineCode;
    @SerializedName("machineName")
    private String machineName;
    @SerializedName("machineType")
    private int machineType;
    /**
     * The JSON key is bindingState, while the field and its accessors are named state. Search for
     * the key, not the field name, when tracing where this value comes from.
     */
    @SerializedName("bindingState")
    private long state;
    @SerializedName("statusUrl")
    private String statusUrl;
    @SerializedName("userId")
    private long userId;
    @SerializedName("wifi")
    private int wifi;
    @SerializedName(value = "chargingState")
    private int chargingState;

    @SerializedName(value = "batteryTemperature")
    private double batteryTemperature;

    // 机器人属性
    @SerializedName(value = "machineSex")
    private String machineSex;
    @SerializedName(value = "machineBirth")
    private String machineBirth;
    @SerializedName(value = "nickName")
    private String nickName;
    @SerializedName(value = "offstatusUrl")
    private String offstatusUrl;

    private String backHeadUrl;
    private String madeUrl;
    private int isMade;
    private String madeHesdUrl;
    private String machineLogo;
    private String wifiUrl;
    private String madeCode;
    private String madeThemeName;
    /**
     * Stays null unless JSON or the Parcel supplies a list, and getDeviceInfo returns it as is, so
     * callers must handle null.
     */
    private List<DeviceInfoBean> deviceInfo;
    private String firmWareUrl;

    /**
     * Starts as an empty MadeBean, so getMade() is non-null after the no-arg constructor. Only
     * setMade, a JSON value or the Parcel round trip can replace it; the Parcel carries its contents.
     */
    private MadeBean made = new MadeBean();

    /**
     * Leaves every field at its default (0, 0.0 or null) except made. Gson can call this
     * constructor before it sets fields from JSON, so made stays an empty MadeBean when the JSON
     * has no made key.
     */
    public MachineBean() {
    }

    /**
     * Reads must follow writeToParcel field for field, in the same order and with the same types,
     * because a Parcel has no field names. A field added, removed or moved on one side only shifts
     * every later read and yields wrong values or an exception. The made field is read here just
     * before firmWareUrl, as writeToParcel writes it.
     */
    protected MachineBean(Parcel in) {
        battery = in.readInt();
        createUser = in.readLong();
        id = in.readLong();
        imgUrl = in.readString();
        isOnLine = in.readInt();
        machineCode = in.readString();
        machineName = in.readString();
        machineType = in.readInt();
        state = in.readLong();
        statusUrl = in.readString();
        userId = in.readLong();
        wifi = in.readInt();
        chargingState = in.readInt();
        batteryTemperature = in.readDouble();
        machineSex = in.readString();
        machineBirth = in.readString();
        nickName = in.readString();
        offstatusUrl = in.readString();
        backHeadUrl = in.readString();
        madeUrl = in.readString();
        isMade = in.readInt();
        madeHesdUrl = in.readString();
        machineLogo = in.readString();
        wifiUrl = in.readString();
        madeCode = in.readString();
        madeThemeName = in.readString();
        // Returns null when the writer recorded a null list. Otherwise it returns an ArrayList
        // rebuilt element by element through DeviceInfoBean.CREATOR.
        deviceInfo = in.createTypedArrayList(DeviceInfoBean.CREATOR);
        // The class loader resolves the class name that writeParcelable stored. If the writer's
        // made was null, it comes back as null here and replaces the initializer's empty MadeBean.
        made = in.readParcelable(MadeBean.class.getClassLoader());
        firmWareUrl = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a bean, for example from Intent extras, and
     * newArray for arrays of beans. Both only delegate, so all decoding lives in the protected
     * constructor.
     */
    public static final Creator<MachineBean> CREATOR = new Creator<MachineBean>() {
        @Override
        public MachineBean createFromParcel(Parcel in) {
            return new MachineBean(in);
        }

        @Override
        public MachineBean[] newArray(int size) {
            return new MachineBean[size];
        }
    };

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(long createUser) {
        this.createUser = createUser;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getIsOnLine() {
        return isOnLine;
    }

    public void setIsOnLine(int isOnLine) {
        this.isOnLine = isOnLine;
    }

    public String getMachineCode() {
        return machineCode;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public int getMachineType() {
        return machineType;
    }

    public void setMachineType(int machineType) {
        this.machineType = machineType;
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public String getStatusUrl() {
        return statusUrl;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    /**
     * Returns the same static CREATOR instance and adds nothing beyond the public field.
     */
    public static Creator<MachineBean> getCREATOR() {
        return CREATOR;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getWifi() {
        return wifi;
    }

    public void setWifi(int wifi) {
        this.wifi = wifi;
    }

    public int getChargingState() {
        return chargingState;
    }

    public void setChargingState(int chargingState) {
        this.chargingState = chargingState;
    }

    public double getBatteryTemperature() {
        return batteryTemperature;
    }

    public void setBatteryTemperature(float batteryTemperature) {
        this.batteryTemperature = batteryTemperature;
    }

    public String getMachineSex() {
        return machineSex;
    }

    public void setMachineSex(String machineSex) {
        this.machineSex = machineSex;
    }

    public String getMachineBirth() {
        return machineBirth;
    }

    public void setMachineBirth(String machineBirth) {
        this.machineBirth = machineBirth;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOffstatusUrl() {
        return offstatusUrl;
    }

    public void setOffstatusUrl(String offstatusUrl) {
        this.offstatusUrl = offstatusUrl;
    }

    public String getBackHeadUrl() {
        return backHeadUrl;
    }

    public void setBackHeadUrl(String backHeadUrl) {
        this.backHeadUrl = backHeadUrl;
    }

    public String getMadeUrl() {
        return madeUrl;
    }

    public void setMadeUrl(String madeUrl) {
        this.madeUrl = madeUrl;
    }

    public int getIsMade() {
        return isMade;
    }

    public void setIsMade(int isMade) {
        this.isMade = isMade;
    }

    public String getMadeHesdUrl() {
        return madeHesdUrl;
    }

    public void setMadeHesdUrl(String madeHesdUrl) {
        this.madeHesdUrl = madeHesdUrl;
    }

    public String getMachineLogo() {
        return machineLogo;
    }

    public void setMachineLogo(String machineLogo) {
        this.machineLogo = machineLogo;
    }

    public String getWifiUrl() {
        return wifiUrl;
    }

    public void setWifiUrl(String wifiUrl) {
        this.wifiUrl = wifiUrl;
    }

    public String getMadeCode() {
        return madeCode;
    }

    public void setMadeCode(String madeCode) {
        this.madeCode = madeCode;
    }

    public String getMadeThemeName() {
        return madeThemeName;
    }

    public void setMadeThemeName(String madeThemeName) {
        this.madeThemeName = madeThemeName;
    }

    public List<DeviceInfoBean> getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Stores the caller's list itself, not a copy, and writeToParcel later serialises whatever the
     * list holds at that moment.
     */
    public void setDeviceInfo(List<DeviceInfoBean> deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getFirmWareUrl() {
        return firmWareUrl;
    }

    public void setFirmWareUrl(String firmWareUrl) {
        this.firmWareUrl = firmWareUrl;
    }

    public MadeBean getMade() {
        return made;
    }

    /**
     * Accepts null. getMade then returns null, and the Parcel round trip carries that null
     * through.
     */
    public void setMade(MadeBean made) {
        this.made = made;
    }

    /**
     * String values appear in single quotes, so a null String prints as 'null'. The deviceInfo,
     * made and firmWareUrl fields are not part of the output.
     */
    @Override
    public String toString() {
        return "MachineInfoBean{" +
                "battery=" + battery +
                ", createUser=" + createUser +
                ", id=" + id +
                ", imgUrl='" + imgUrl + '\'' +
                ", isOnLine=" + isOnLine +
                ", machineCode='" + machineCode + '\'' +
                ", machineName='" + machineName + '\'' +
                ", machineType=" + machineType +
                ", state=" + state +
                ", statusUrl='" + statusUrl + '\'' +
                ", userId=" + userId +
                ", wifi=" + wifi +
                ", chargingState=" + chargingState +
                ", batteryTemperature=" + batteryTemperature +
                ", machineSex='" + machineSex + '\'' +
                ", machineBirth='" + machineBirth + '\'' +
                ", nickName='" + nickName + '\'' +
                ", offstatusUrl='" + offstatusUrl + '\'' +
                ", backHeadUrl='" + backHeadUrl + '\'' +
                ", madeUrl='" + madeUrl + '\'' +
                ", isMade='" + isMade + '\'' +
                ", madeHesdUrl='" + madeHesdUrl + '\'' +
                ", machineLogo='" + machineLogo + '\'' +
                ", wifiUrl='" + wifiUrl + '\'' +
                ", madeCode='" + madeCode + '\'' +
                ", madeThemeName='" + madeThemeName + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor; both nested beans also return 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in exactly the order the Parcel constructor reads. For example, inserting a writeInt
     * before battery would make the constructor take that new int as battery and begin createUser
     * 4 bytes late, corrupting every value after it. Appending a new field after firmWareUrl on
     * both sides keeps all earlier positions intact.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.battery);
        dest.writeLong(this.createUser);
        dest.writeLong(this.id);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.isOnLine);
        dest.writeString(this.machineCode);
        dest.writeString(this.machineName);
        dest.writeInt(this.machineType);
        dest.writeLong(this.state);
        dest.writeString(this.statusUrl);
        dest.writeLong(this.userId);
        dest.writeInt(this.wifi);
        dest.writeInt(this.chargingState);
        dest.writeDouble(this.batteryTemperature);
        dest.writeString(this.machineSex);
        dest.writeString(this.machineBirth);
        dest.writeString(this.nickName);
        dest.writeString(this.offstatusUrl);
        dest.writeString(this.backHeadUrl);
        dest.writeString(this.madeUrl);
        dest.writeInt(this.isMade);
        dest.writeString(this.madeHesdUrl);
        dest.writeString(this.machineLogo);
        dest.writeString(this.wifiUrl);
        dest.writeString(this.madeCode);
        dest.writeString(this.madeThemeName);
        // Writes the element count, or -1 for a null list, followed by each element through
        // DeviceInfoBean.writeToParcel. The list is one block in this stream, so its inner layout
        // does not move the outer fields.
        dest.writeTypedList(this.deviceInfo);
        // writeParcelable stores MadeBean's class name ahead of its fields, which is why the
        // reader passes a class loader. The flags are handed through unchanged.
        dest.writeParcelable(this.made, flags);
        dest.writeString(this.firmWareUrl);
    }

    /**
     * Forms one element of MachineBean's deviceInfo list, parcelled as six values in declaration
     * order. Its only constructor takes a Parcel, so code outside this package and its subclasses
     * gets instances from CREATOR or from a parent bean's list.
     */
    public static class DeviceInfoBean implements Parcelable {
        private String settingValue;
        private long settingValueId;
        private String machineCode;
        private String settingName;
        private String settingSort;
        private String settingCode;

        /**
         * Reads a String, a long, then four Strings, the same types and order writeToParcel uses.
         * Reading settingValueId with readInt instead would misalign all four later Strings.
         */
        protected DeviceInfoBean(Parcel in) {
            settingValue = in.readString();
            settingValueId = in.readLong();
            machineCode = in.readString();
            settingName = in.readString();
            settingSort = in.readString();
            settingCode = in.readString();
        }

        public static final Creator<DeviceInfoBean> CREATOR = new Creator<DeviceInfoBean>() {
            @Override
            public DeviceInfoBean createFromParcel(Parcel in) {
                return new DeviceInfoBean(in);
            }

            @Override
            public DeviceInfoBean[] newArray(int size) {
                return new DeviceInfoBean[size];
            }
        };

        public String getSettingValue() {
            return settingValue;
        }

        public void setSettingValue(String settingValue) {
            this.settingValue = settingValue;
        }

        public long getSettingValueId() {
            return settingValueId;
        }

        public void setSettingValueId(long settingValueId) {
            this.settingValueId = settingValueId;
        }

        public String getMachineCode() {
            return machineCode;
        }

        public void setMachineCode(String machineCode) {
            this.machineCode = machineCode;
        }

        public String getSettingName() {
            return settingName;
        }

        public void setSettingName(String settingName) {
            this.settingName = settingName;
        }

        public String getSettingSort() {
            return settingSort;
        }

        public void setSettingSort(String settingSort) {
            this.settingSort = settingSort;
        }

        public String getSettingCode() {
            return settingCode;
        }

        public void setSettingCode(String settingCode) {
            this.settingCode = settingCode;
        }

        @Override
        public String toString() {
            return "DeviceInfoBean{" +
                    "settingValue='" + settingValue + '\'' +
                    "settingValueId='" + settingValueId + '\'' +
                    "machineCode='" + machineCode + '\'' +
                    ", settingName='" + settingName + '\'' +
                    ", settingSort='" + settingSort + '\'' +
                    ", settingCode='" + settingCode + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Any change here must be mirrored in the Parcel constructor above. It never affects
         * MachineBean's own field order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.settingValue);
            dest.writeLong(this.settingValueId);
            dest.writeString(this.machineCode);
            dest.writeString(this.settingName);
            dest.writeString(this.settingSort);
            dest.writeString(this.settingCode);
        }
    }

    /**
     * Groups five String fields that MachineBean keeps in its made field and parcels with
     * writeParcelable.
     */
    public static class MadeBean implements Parcelable {
        private String madeHeadUrl;
        /**
         * Gson reads and writes this field under the key madeLogUrl, and the accessors use that
         * spelling too (getMadeLogUrl), while the field itself is madeLogoUrl. The other four
         * fields use their own names as keys.
         */
        @SerializedName(value = "madeLogUrl")
        private String madeLogoUrl;

        private String madeBackUrl;
        private String madeBatteryUrl;
        private String madeWifiUrl;

        /**
         * Reads in writeToParcel's order: head, logo, back, battery, wifi. All five are Strings,
         * so swapping two lines would not fail; it would silently exchange their values.
         */
        protected MadeBean(Parcel in) {
            madeHeadUrl = in.readString();
            madeLogoUrl = in.readString();
            madeBackUrl = in.readString();
            madeBatteryUrl = in.readString();
            madeWifiUrl = in.readString();
        }

        public static final Creator<MadeBean> CREATOR = new Creator<MadeBean>() {
            @Override
            public MadeBean createFromParcel(Parcel in) {
                return new MadeBean(in);
            }

            @Override
            public MadeBean[] newArray(int size) {
                return new MadeBean[size];
            }
        };

        /**
         * The MachineBean field initializer relies on this constructor, which leaves all five
         * values null.
         */
        public MadeBean() {
        }

        public String getMadeHeadUrl() {
            return madeHeadUrl;
        }

        public void setMadeHeadUrl(String madeHeadUrl) {
            this.madeHeadUrl = madeHeadUrl;
        }

        public String getMadeLogUrl() {
            return madeLogoUrl;
        }

        public void setMadeLogUrl(String madeLogoUrl) {
            this.madeLogoUrl = madeLogoUrl;
        }

        public String getMadeBackUrl() {
            return madeBackUrl;
        }

        public void setMadeBackUrl(String madeBackUrl) {
            this.madeBackUrl = madeBackUrl;
        }

        public String getMadeBatteryUrl() {
            return madeBatteryUrl;
        }

        public void setMadeBatteryUrl(String madeBatteryUrl) {
            this.madeBatteryUrl = madeBatteryUrl;
        }

        public String getMadeWifiUrl() {
            return madeWifiUrl;
        }

        public void setMadeWifiUrl(String madeWifiUrl) {
            this.madeWifiUrl = madeWifiUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must keep the same five-field order as the Parcel constructor, because only position,
         * not name, links each write to its read.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(madeHeadUrl);
            dest.writeString(madeLogoUrl);
            dest.writeString(madeBackUrl);
            dest.writeString(madeBatteryUrl);
            dest.writeString(madeWifiUrl);
        }
    }
}
