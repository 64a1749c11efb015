/*
 * Represents one circle post: author identity and avatar, a time string, text content, an int
 * reward with a currency string, publish type and status, and four nested lists of roles,
 * subjects, images and answers. Parcelling writes the scalar fields first and the four typed lists
 * last, and the Parcel constructor reads them back in the same order, so a CircleData page can
 * carry whole posts with their answers.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CircleContentData implements Parcelable {
  public int id ;
  public String userName   ;
  public String nickName    ;
  public String avatarName    ;
  public String avatarBucket    ;
  public String createTime   ;
  public String content   ;
  /**
   * reward is a plain int with no unit attached here; currency is a separate string, so the two
   * need to be read together.
   */
  public int reward;
  public String currency  ;
  public String publishType   ;
  public String status  ;
  public List<RoleData> roles  ;
  public List<CircleSubjectData> subjects  ;
  public List<CirCleImgData> images  ;
  public List<CircleAnswerData> answers ;
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeString(this.userName);
    dest.writeString(this.nickName);
    dest.writeString(this.avatarName);
    dest.writeString(this.avatarBucket);
    dest.writeString(this.createTime);
    dest.writeString(this.content);
    dest.writeInt(this.reward);
    dest.writeString(this.currency);
    dest.writeString(this.publishType);
    dest.writeString(this.status);
    // Each list goes through writeTypedList, which writes a null marker, or a count followed by
    // each element's own writeToParcel; answers therefore nest CircleAnswerData, which nests its
    // own roles.
    dest.writeTypedList(this.roles);
    dest.writeTypedList(this.subjects);
    dest.writeTypedList(this.images);
    dest.writeTypedList(this.answers);
  }

  public CircleContentData() {
  }

  protected CircleContentData(Parcel in) {
    this.id = in.readInt();
    this.userName = in.readString();
    this.nickName = in.readString();
    this.avatarName = in.readString();
    this.avatarBucket = in.readString();
    this.createTime = in.readString();
    this.content = in.readString();
    this.reward = in.readInt();
    this.currency = in.readString();
    this.publishType = in.readString();
    this.status = in.readString();
    // The lists are read in the write order roles, subjects, images, answers; each comes back null
    // if null was written, so callers must check before iterating.
    this.roles = in.createTypedArrayList(RoleData.CREATOR);
    this.subjects = in.createTypedArrayList(CircleSubjectData.CREATOR);
    this.images = in.createTypedArrayList(CirCleImgData.CREATOR);
    this.answers = in.createTypedArrayList(CircleAnswerData.CREATOR);
  }

  public static final Creator<CircleContentData> CREATOR = new Creator<CircleContentData>() {
    @Override
    public CircleContentData createFromParcel(Parcel source) {
      return new CircleContentData(source);
    }

    @Override
    public CircleContentData[] newArray(int size) {
      return new CircleContentData[size];
    }
  };

  @Override
  public String toString() {
    return "CircleContentData{" +
            "id=" + id +
            ", userName='" + userName + '\'' +
            ", nickName='" + nickName + '\'' +
            ", avatarName='" + avatarName + '\'' +
            ", avatarBucket='" + avatarBucket + '\'' +
            ", createTime='" + createTime + '\'' +
            ", content='" + content + '\'' +
            ", reward=" + reward +
            ", currency='" + currency + '\'' +
            ", publishType='" + publishType + '\'' +
            ", status='" + status + '\'' +
            ", roles=" + roles +
            ", subjects=" + subjects +
            ", images=" + images +
            ", answers=" + answers +
            '}';
  }
}
