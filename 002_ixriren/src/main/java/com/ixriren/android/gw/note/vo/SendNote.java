package com.ixriren.android.gw.note.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 쪽지 발송시 필요한 객체입니다.
 */
public class SendNote implements Parcelable {

	/* 수신자 목록 */
	private List<NotePerson> persons;

	/* 쪽지 내용 */
	private String text;

	/* 첨부파일 마스터 아이디 */
	private String Mid;

	/* 첨부파일 디테일 아이디 */
	private String Did;

	/* 수신확인 */
	private String revYn = "1";

	/* 첨부할 파일 리스트 */
	private List<NoteFileInfo> noteFiles;
	
	public SendNote(List<NotePerson> persons, List<NoteFileInfo> noteFiles, String text) {
		// "0" for both ids is the same value that resetFileInfo and clearAttachFileInfo restore.
		this(persons, noteFiles, "0", "0", text);
	}
	
	public SendNote(List<NotePerson> persons, List<NoteFileInfo> noteFiles, String Mid, String Did, String text) {
		setPersons(persons);
		setNoteFiles(noteFiles);
		setMid(Mid);
		setDid(Did);
		setText(text);
	}
	
	public SendNote() {
		this(null, null, "0", "0", "");
	}

	public SendNote(Parcel in) {
		this.text = in.readString();
		this.Mid = in.readString();
		this.Did = in.readString();
		this.revYn = in.readString();
		// writeToParcel writes empty arrays for null lists, so after unparceling both lists are
		// non-null, possibly empty. Reads follow the write order.
		Parcelable[] fileParcels = in.readParcelableArray(NoteFileInfo.class.getClassLoader());
		this.noteFiles = new ArrayList<NoteFileInfo>();
		for(Parcelable pa : fileParcels) {
			this.noteFiles.add((NoteFileInfo)pa);
		}
		Parcelable[] personParcels = in.readParcelableArray(NotePerson.class.getClassLoader());
		this.persons = new ArrayList<NotePerson>();
		for(Parcelable pa : personParcels) {
			this.persons.add((NotePerson)pa);
		}
	}
	
	/**
	 * 파일 정보와 관련된 정보를 초기화한다.
	 */
	public void resetFileInfo() {
		setNoteFiles(null);
		setMid("0");
		setDid("0");
	}
	
	/**
	 * 수신자 목록을 지정한다.
	 * @param persons : [List]수신자 목록
	 */
	public void setPersons(List<NotePerson> persons) {
		this.persons = persons;
	}

	/**
	 * 수신자 목록을 참조한다.
	 * @return [List]수신자 목록
	 */
	public List<NotePerson> loadPersons() {
		return  this.persons;
	}
	
	/**
	 * 수신자 목록의 수를 반환한다.
	 * @return : [int]수신자 목록의 수 
	 */
	public int loadPersonsCount() {
		return this.persons == null ? 0 : this.persons.size();
	}
	
	/**
	 * 수신자 목록 중 하나를 반환한다.
	 * @param index : 수신자 목록 중 위치
	 * @return [NotePerson]수신자
	 */
	public NotePerson getLoadPerson(int index) {
		// An out-of-range index throws from List.get. Only a null list yields null.
		return this.persons == null ? null : this.persons.get(index);
		
	}
	
	@JsonProperty(value="subscriberid")
	public String getSubscriberid() {
		if (persons == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (NotePerson person : persons) {
			sb.append(person.getValue()).append(',');
		}
		return sb.length() > 1 ? sb.substring(0, sb.length() - 1) : sb.toString();
	}
	
	@JsonProperty(value="subscriber")
	public String getSubscriber() {
		// Always serialized as an empty string.
		return "";
	}

	/**
	 * 내용을 지정한다.
	 * @param text : [String]내용
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 내용을 참조한다.
	 * @return [String]내용
	 */
	public String getText() {
		return text;
	}

	/**
	 * 마스터 아이디를 지정한다.
	 * @param mid : [String]마스터 아이디
	 */
	public void setMid(String mid) {
		this.Mid = mid;
	}

	/**
	 * 마스터 아이디를 참조한다.
	 * @return [String]마스터 아이디
	 */
	@JsonProperty(value="Mid")
	public String getMid() {
		return Mid;
	}

	/**
	 * 디테일 아이디를 지정한다.
	 * @param did : [String]디테일 아이디
	 */
	public void setDid(String did) {
		this.Did = did;
	}

	/**
	 * 디테일 아이디를 참조한다.
	 * @return [String]디테일 아이디
	 */
	@JsonProperty(value="Did")
	public String getDid() {
		return Did;
	}

	/**
	 * 수신확인 여부를 반환한다.
	 */
	@JsonProperty(value="revYn")
	public String getRevYn() {
		// There is no setter, so revYn stays "1" unless read from a parcel.
		return revYn;
	}

	/**
	 * 첨부파일 목록을 설정한다.
	 */
	public void setNoteFiles(List<NoteFileInfo> noteFiles) {
		this.noteFiles = noteFiles;
	}

	/**
	 * 첨부파일 목록을 참조한다.
	 * @return [List]첨부파일 목록
	 */
	public List<NoteFileInfo> getNoteFiles() {
		return noteFiles;
	}
	
	@JsonProperty(value="sFileNMs")
	public String getsFileNMs() {
		
		if (noteFiles == null) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		for (NoteFileInfo nft : noteFiles) {
			sb.append(nft.getFname()).append('?');
		}
		
		// Same join with '?' as separator, so "a.txt" and "b.png" give "a.txt?b.png". A null list
		// gives "" here, unlike getSubscriberid.
		String sFileNMs = sb.length() > 1 ? sb.substring(0, sb.length() - 1) : sb.toString();
		return sFileNMs;
		
	}
	
	@JsonProperty(value="sFileSZs")
	public String getsFileSZs() {
		
		if (noteFiles == null) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		for (NoteFileInfo nft : noteFiles) {
			sb.append(nft.getFinfo()).append('?');
		}
		
		return sb.length() > 1 ? sb.substring(0, sb.length() - 1) : sb.toString();
		
	}

	/** 첨부파일 정보를 삭제합니다. */
	public void clearAttachFileInfo() {
		if(noteFiles != null) {
			// Empties the list in place, so any other holder of the same list sees it emptied.
			// resetFileInfo drops the reference instead.
			noteFiles.clear();
		}
		setMid("0");
		setDid("0");
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.text);
		dest.writeString(this.Mid);
		dest.writeString(this.Did);
		dest.writeString(this.revYn);
		dest.writeParcelableArray(noteFiles != null ? noteFiles.toArray(new NoteFileInfo[]{})
				: new NoteFileInfo[]{}, 0);
		dest.writeParcelableArray(persons != null ? persons.toArray(new NotePerson[]{})
				: new NotePerson[]{}, 0);
	}

	public static final Parcelable.Creator<SendNote> CREATOR
		= new Parcelable.Creator<SendNote>() {
	    public SendNote createFromParcel(Parcel in) {
	        return new SendNote(in);
	    }
	    public SendNote[] newArray(int size) {
	        return new SendNote[size];
	    }
	};
	
}
