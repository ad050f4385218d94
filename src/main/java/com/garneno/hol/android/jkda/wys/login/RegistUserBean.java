/*
 * Holds the registration and profile details of one doctor account as a set of string fields plus
 * a list of certificate pictures, and lets the whole object pass between Android components as a
 * Parcelable. Callers fill it through the setters or the two-argument constructor. writeToParcel
 * flattens every field in a fixed order, and CREATOR builds a new bean by reading that same order
 * back. The two sides share nothing but that order, so a field added to one side must be added at
 * the same position on the other.
 */
package com.garneno.hol.android.jkda.wys.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.garneno.hol.android.jkda.wys.choisePicture.PictureBean;

import java.util.ArrayList;

/**
 *  医生注册用户信息实体
 */
public class RegistUserBean implements Parcelable {

    private String type; //类型
    private String userId; // 在线医生的ID
    private String name;  // 姓名
    private String photo; // 医生照片
    private String hospital; // 医院
    private String department; // 科室
    private String departmentPhone; // 科室电话
    private String brief; // 简介
    private String good; // 擅长
    private String rank;  //等级
    private String rType;		//等级编号
    private String password;  //密码
    private String userType; //在线签约状态
    private String passType; //业务进度状态
    private String passreseaon; //业务进度原因
    private String operatorId; // 医生ID
    /**
     * Certificate pictures. No constructor sets this list, so it may be null. In the parcel it
     * sits between operatorId and rankId.
     */
    private ArrayList<PictureBean> certificatePhotos; //执业证书照
    private String rankId; // 等级id
    private String departmentId; //  科室id
    private String kfTel; // 客服电话

    public String getKfTel() {
        return kfTel;
    }

    public void setKfTel(String kfTel) {
        this.kfTel = kfTel;
    }

    public String getRankId() {
        return rankId;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPassType() {
        return passType;
    }

    public void setPassType(String passType) {
        this.passType = passType;
    }

    public String getPassreseaon() {
        return passreseaon;
    }

    public void setPassreseaon(String passreseaon) {
        this.passreseaon = passreseaon;
    }

    /**
     * Leaves every field null. CREATOR uses this constructor and then assigns each field directly.
     */
    public RegistUserBean() {

    }

    /**
     * Sets only the account id and the password. Every other field stays null until a setter is
     * called.
     */
    public RegistUserBean(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDepartmentPhone() {
        return departmentPhone;
    }

    public void setDepartmentPhone(String departmentPhone) {
        this.departmentPhone = departmentPhone;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getrType() {
        return rType;
    }

    public void setrType(String rType) {
        this.rType = rType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the stored list object itself, not a copy, so edits the caller makes to it change
     * this bean's list too.
     */
    public ArrayList<PictureBean> getCertificatePhotos() {
        return certificatePhotos;
    }

    public void setCertificatePhotos(ArrayList<PictureBean> certificatePhotos) {
        this.certificatePhotos = certificatePhotos;
    }

    /**
     * Reports no special contents such as file descriptors. This fits because only strings and a
     * list are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all twenty fields in the order they are declared and ignores flags. createFromParcel
     * must read them in exactly this order, or every later value lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.photo);
        dest.writeString(this.hospital);
        dest.writeString(this.department);
        dest.writeString(this.departmentPhone);
        dest.writeString(this.brief);
        dest.writeString(this.good);
        dest.writeString(this.rank);
        dest.writeString(this.rType);
        dest.writeString(this.password);
        dest.writeString(this.userType);
        dest.writeString(this.passType);
        dest.writeString(this.passreseaon);
        dest.writeString(this.operatorId);
        // writeList stores a null list as a marker and otherwise writes the size and then each
        // element. Each PictureBean must therefore be a type that Parcel.writeValue accepts.
        dest.writeList(this.certificatePhotos);
        dest.writeString(this.rankId);
        dest.writeString(this.departmentId);
        dest.writeString(this.kfTel);
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds the bean from a parcel
     * made by writeToParcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            RegistUserBean bean = new RegistUserBean();
            bean.type = source.readString();
            bean.userId = source.readString();
            bean.name = source.readString();
            bean.photo = source.readString();
            bean.hospital = source.readString();
            bean.department = source.readString();
            bean.departmentPhone = source.readString();
            bean.brief = source.readString();
            bean.good = source.readString();
            bean.rank = source.readString();
            bean.rType = source.readString();
            bean.password = source.readString();
            bean.userType = source.readString();
            bean.passType = source.readString();
            bean.passreseaon = source.readString();
            bean.operatorId = source.readString();
            // The PictureBean class loader is passed so the list elements can be recreated. A list
            // written as null comes back as null.
            bean.certificatePhotos = source.readArrayList(PictureBean.class.getClassLoader());
            bean.rankId = source.readString();
            bean.departmentId = source.readString();
            bean.kfTel = source.readString();
            return bean;
        }

        // Returns an array of the given length with every slot null, for the framework to fill.
        @Override
        public RegistUserBean[] newArray(int size) {
            return new RegistUserBean[size];
        }
    };

}
