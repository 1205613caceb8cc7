/*
 * Holds one note recipient, which may be an employee, a department or an email contact, built from
 * a database cursor, an EmployeeInfo, plain strings, JSON or a Parcel. getValue turns the
 * recipient into a send token, and the is* checks sort it by which fields are filled. toJSONObject
 * and the JSONObject constructor carry the identity fields; the Parcel pair also carries makeTime,
 * which most other constructors set to the current time.
 */
package com.ixriren.android.gw.note.vo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.gw.organize.vo.EmployeeInfo;
import com.ixriren.android.gw.organize.vo.ProfileInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 쪽지 기능 수신자 정보 객체입니다.
 */
public class NotePerson implements Parcelable {

	/**
	 * These keys are shared by toJSONObject and the JSONObject constructor, so renaming one
	 * changes both the written and the read form.
	 */
	public static final String KEY_NAME = "name";
	public static final String KEY_COID = "compID";
	public static final String KEY_DEPTID = "deptID";
	public static final String KEY_USERID = "userID";
	public static final String KEY_VALUE = "value";
	public static final String KEY_EMAIL = "email";

	public String name;
	public String compId;
	public String deptId;
	public String userId;
	public String email;
	
	/**
	 * Stays 0 only when the EmployeeInfo constructor gets null; the Parcel constructor restores
	 * it, and every other constructor sets the current time.
	 */
	public long makeTime = 0l;
	
	/**
	 * Reads only the four identity columns, so email stays null for recipients loaded from a
	 * cursor.
	 */
	public NotePerson(Cursor c) {
		name = c.getString(c.getColumnIndex("ename"));
		compId = c.getString(c.getColumnIndex("cid"));
		deptId = c.getString(c.getColumnIndex("pid"));
		userId = c.getString(c.getColumnIndex("eid"));
		makeTime = System.currentTimeMillis();
	}

	/**
	 * The read order must match writeToParcel exactly (name, compId, deptId, userId, email,
	 * makeTime), or fields land in the wrong slots.
	 */
	public NotePerson(Parcel in) {
		this.name = in.readString();
		this.compId = in.readString();
		this.deptId = in.readString();
		this.userId = in.readString();
		this.email = in.readString();
		this.makeTime = in.readLong();
	}
	
	public NotePerson(EmployeeInfo ei) {
		// A null employee leaves every field null and makeTime 0, so getValue on it yields
		// "D|null|null|".
		if(ei == null) {
			return;
		}
		this.name = ei.getEname();
		this.compId = ei.getCid();
		this.deptId = ei.getPid();
		this.userId = ei.getEid();
		ProfileInfo p = ei.getmProfile();
		if(p != null) {
			this.email = p.getEmail();
		}
		this.makeTime = System.currentTimeMillis();
	}

	public NotePerson(String name, String compId, String deptId, String userId) {
		this.name = name;
		this.compId = compId;
		this.deptId = deptId;
		this.userId = userId;
		this.makeTime = System.currentTimeMillis();
	}
	
	public NotePerson(String name, String compId, String deptId) {
		// userId is null here, so when deptId is non-empty isPartInfo is true and getValue takes
		// the department form.
		this(name, compId, deptId, null);
	}
	
	/**
	 * JSON 형식 데이터를 파싱해서 인스턴스 변수에 할당한다.
	 * @param obj
	 * @throws JSONException : JSON 형식으로 파싱 중 오류 발생
	 */
	public NotePerson(JSONObject obj) throws JSONException {
		// toJSONObject leaves out null fields, so a missing or null key among these four reads
		// back as null.
		name = obj.isNull(KEY_NAME) ? null : (String) obj.get(KEY_NAME);
		compId = obj.isNull(KEY_COID) ? null : (String) obj.get(KEY_COID);
		deptId = obj.isNull(KEY_DEPTID) ? null : (String) obj.get(KEY_DEPTID);
		userId = obj.isNull(KEY_USERID) ? null : (String) obj.get(KEY_USERID);
		// Unlike the four keys above, a present email key is cast without an isNull check.
		if(obj.has(KEY_EMAIL)) {
			email = (String) obj.get(KEY_EMAIL);
		}
		makeTime = System.currentTimeMillis();
	}
	
	/**
	 * 단순 수신자 이메일 정보일 경우 생성된다.
	 */
	public NotePerson(String email) {
		name = null;
		this.email = email;
		this.makeTime = System.currentTimeMillis();
	}
	
	public NotePerson(String name, String email) {
		this.name = name;
		this.email = email;
		this.makeTime = System.currentTimeMillis();
	}

	public String getName() {
		return name;
	}

	/**
	 * A user gives, for example, compId "C1", deptId "D2", userId "U3" → "U|C1|D2|U3". Without a
	 * user, a non-empty email is used as is. Otherwise the department form "D|C1|D2|" is built,
	 * which keeps a trailing pipe.
	 */
	public String getValue() {
		StringBuilder sb = new StringBuilder();
		// 개별자
		if(StringUtils.isNotNullString(userId)) {
			sb.append("U").append("|")
			.append(compId).append("|")
			.append(deptId).append("|")
			.append(userId);
		// 이메일
		} else if(StringUtils.isNotNullString(email)) {
			sb.append(email);
		} else {
			// 부서
			sb.append("D").append("|")
			.append(compId).append("|")
			.append(deptId).append("|");
		}
		return sb.toString();
	}
	
	public boolean isPartInfo() {
		// Needs userId to be exactly null, not empty, so a recipient with userId "" and a deptId
		// is not a department.
		return userId == null && deptId != null && deptId.length() > 0;
	}
	
	public boolean isEmployeeInfo() {
		return userId != null && userId.length() > 0 && compId != null && compId.length() > 0;
	}
	
	public boolean isContactInfo() {
		// A name plus email counts as a contact only when neither department nor employee rules
		// match, as with NotePerson(name, email).
		return email != null && email.length() > 0 && name != null && name.length() > 0
				&& !isPartInfo() && !isEmployeeInfo();
	}
	
	/**
	 * 이메일 정보만 있는 수신자인지 확인한다.
	 */
	public boolean isOnlyEmail() {
		// True for NotePerson(email), where name is null, or for any recipient whose name is empty
		// but whose email is set.
		return  email != null && email.length() > 0
				&& !isPartInfo() && !isEmployeeInfo() && !isContactInfo(); 
	}

	/**
	 * JSON 형식으로 변환한다.
	 * @throws JSONException
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put(KEY_NAME, name);
		obj.put(KEY_COID, compId);
		obj.put(KEY_DEPTID, deptId);
		obj.put(KEY_USERID, userId);
		// Email is written only when StringUtils.isNotNullString accepts it, so the JSONObject
		// constructor's has check then leaves email null.
		if(StringUtils.isNotNullString(email)) {
			obj.put(KEY_EMAIL, email);
		}
		return obj;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(compId);
		dest.writeString(deptId);
		dest.writeString(userId);
		dest.writeString(email);
		dest.writeLong(makeTime);
	}

	public static final Parcelable.Creator<NotePerson> CREATOR
		= new Parcelable.Creator<NotePerson>() {
	    public NotePerson createFromParcel(Parcel in) {
	        return new NotePerson(in);
	    }
	    public NotePerson[] newArray(int size) {
	        return new NotePerson[size];
	    }
	};
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The makeTime value is shown raw and also as its yyyyMMdd day.
		sb.append("-name").append(" : ").append(name).append("\n")
		.append("-compId").append(" : ").append(compId).append("\n")
		.append("-deptId").append(" : ").append(deptId).append("\n")
		.append("-userId").append(" : ").append(userId).append("\n")
		.append("-email").append(" : ").append(email).append("\n")
		.append("-makeTime").append(" : ").append(makeTime)
		.append("(").append(DateFormat.format("yyyyMMdd", makeTime)).append(")").append("\n");
		return sb.toString();
	}
	
}
