/*
 * Holds one outgoing fax document: subject, content, fax number, reservation time, receiver and
 * reference lists, and three ids. Getters carry Jackson JsonProperty names for JSON output, and
 * Parcelable support lets an instance pass between Android components. Both constructors run init,
 * so the two person lists exist before any setter or the parcel reader adds to them. writeToParcel
 * and the Parcel constructor must keep the same field order, or values land in the wrong fields.
 */
package com.ixriren.android.gw.doc.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.ixriren.android.gw.note.vo.NotePerson;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SendDoc implements Parcelable {
    private String subject;
    private String content;
    private String send_num;
    /**
     * Reservation time in epoch milliseconds; 0 means no reservation.
     */
    private long reserve_dt;
    private ArrayList<NotePerson> recUserid;
    private ArrayList<NotePerson> refUserid;
    private String Mid;
    private String Did;
    private String Uid;

    public SendDoc() {
        super();
        init();
    }

    /**
     * 초기화
     */
    private void init() {
        // Lists are created here so the setters and the parcel constructor can fill them without
        // null checks.
        this.recUserid = new ArrayList<>();
        this.refUserid = new ArrayList<>();
        this.reserve_dt = 0;
    }

    /**
     * 제목 설정
     *
     * @param subject
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * 제목 반환
     *
     * @return
     */
    @JsonProperty("subject")
    public String getSubject() {
        return this.subject;
    }

    /**
     * 내용 설정
     *
     * @param content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 내용 반환
     *
     * @return
     */
    @JsonProperty("content")
    public String getContent() {
        return this.content;
    }

    /**
     * FAX 번호 설정
     *
     * @param faxNum
     */
    public void setSendNum(String faxNum) {
        this.send_num = faxNum;
    }

    /**
     * FAX 번호 반환
     *
     * @return
     */
    @JsonProperty("send_num")
    public String getSendNum() {
        return this.send_num;
    }

    /**
     * FAX 예약일시 설정
     *
     * @param reserveDate
     */
    public void setReserveDate(long reserveDate) {
        this.reserve_dt = reserveDate;
    }

    /**
     * FAX 예약일시 반환
     *
     * @return
     */
    @JsonProperty("reserve_dt")
    public String getReserveDate() {
        // A stored 0 gives an empty string instead of a formatted 1970 date. Any other value is
        // formatted in the device's local time zone.
        if (this.reserve_dt == 0) return "";
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", this.reserve_dt).toString();
    }

    /**
     * Appends one receiver and keeps those already added, unlike setRecUserid, which replaces the
     * whole list.
     */
    public void addRecivers(NotePerson person) {
        this.recUserid.add(person);
    }

    /**
     * 수신자 설정
     *
     * @param recipientVOList
     */
    public void setRecUserid(List<NotePerson> recipientVOList) {
        // Copies the given entries into the existing list instead of keeping the caller's list.
        // Later changes to the caller's list therefore do not reach this object.
        if (this.recUserid == null) return;
        this.recUserid.clear();
        this.recUserid.addAll(recipientVOList);
    }

    /**
     * 수신자 반환
     *
     * @return
     */
    @JsonProperty("recUserid")
    public List<NotePerson> getRecUserid() {
        return this.recUserid;
    }

    /**
     * 참조 설정
     *
     * @param recipientVOList
     */
    public void setRefUserid(List<NotePerson> recipientVOList) {
        if (this.refUserid == null) return;
        this.refUserid.clear();
        this.refUserid.addAll(recipientVOList);
    }

    /**
     * 참조 반환
     *
     * @return
     */
    @JsonProperty("refUserid")
    public List<NotePerson> getRefUserid() {
        return this.refUserid;
    }

    public void setMid(String mid) {
        this.Mid = mid;
    }

    @JsonProperty("Mid")
    public String getMid() {
        return this.Mid;
    }

    public void setDid(String did) {
        this.Did = did;
    }

    @JsonProperty("Did")
    public String getDid() {
        return this.Did;
    }

    public void setUid(String uid) {
        this.Uid = uid;
    }

    @JsonProperty("Uid")
    public String getUid() {
        return this.Uid;
    }
    //------------------------------------------------------------------------------------------------------
    // Parcelable Implementation
    //------------------------------------------------------------------------------------------------------

    public SendDoc(Parcel source) {
        // Calling this() first runs init, so the two lists exist before the parcel arrays are
        // added to them.
        this();
        // Reads must follow the order used in writeToParcel: the seven scalar fields, then the
        // receiver array, then the reference array.
        this.subject = source.readString();
        this.content = source.readString();
        this.send_num = source.readString();
        this.reserve_dt = source.readLong();
        this.Mid = source.readString();
        this.Did = source.readString();
        this.Uid = source.readString();
        // Each array is read with NotePerson's class loader so its elements can be rebuilt, and
        // then added one by one to the matching list.
        for (Parcelable parcelable : source.readParcelableArray(NotePerson.class.getClassLoader())) {
            this.recUserid.add((NotePerson) parcelable);
        }
        for (Parcelable parcelable : source.readParcelableArray(NotePerson.class.getClassLoader())) {
            this.refUserid.add((NotePerson) parcelable);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subject);
        dest.writeString(this.content);
        dest.writeString(this.send_num);
        dest.writeLong(this.reserve_dt);
        dest.writeString(this.Mid);
        dest.writeString(this.Did);
        dest.writeString(this.Uid);
        // A null list is written as an empty array, so the reader always finds an array to loop
        // over.
        dest.writeParcelableArray(this.recUserid == null ? new NotePerson[] {} : this.recUserid.toArray(new NotePerson[] {}), 0);
        dest.writeParcelableArray(this.refUserid == null ? new NotePerson[] {} : this.refUserid.toArray(new NotePerson[] {}), 0);
    }

    /* Creator */
    public static final Parcelable.Creator<SendDoc> CREATOR = new Parcelable.Creator<SendDoc>() {

        @Override
        public SendDoc createFromParcel(Parcel source) {
            return new SendDoc(source);
        }

        @Override
        public SendDoc[] newArray(int size) {
            return new SendDoc[size];
        }

    };

}
