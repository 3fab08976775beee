/*
 * Model of a competition event with a name, a gender and a photo kept as JPEG bytes, listed under
 * a display name that joins the name and the gender.
 */
package com.syverio.gcl.model;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.syverio.gcl.util.Utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class Event extends AbstractGCModel implements Listable {

	private static final long serialVersionUID = 1L;
	
	private String name;
	private byte[] photo;
	private Person.Gender gender;
	
	public static int PRE_POPULATED_MAX_EVENT_ID = 8;

	public Event(long anId) {
		this.id = anId;
		// Starts with an empty array rather than null, so getPhotoAsDrawable always has bytes to
		// stream.
		photo = new byte[0];
	}

	@Override
	public String getDisplayName() {
		// Throws NullPointerException while gender is unset, since getGenderAsString calls name()
		// on it.
		return name + " - " + getGenderAsString();
	}
	
	public String getName() {
		return name;
	}

	public void setName(String aName) {
		this.name = Utilities.toFirstUppercase( aName );
	}

	public byte[] getPhoto() {
		return photo;
	}

	public void setPhoto(byte[] aPhoto) {
		this.photo = aPhoto;
	}

	public void setPhoto(Drawable aPhoto) {
		BitmapDrawable bitmapDrawable = ((BitmapDrawable) aPhoto);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// The Drawable must be a BitmapDrawable or the cast throws ClassCastException; 100 is the
		// highest JPEG quality setting.
		bitmapDrawable.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100,
				stream);

		photo = stream.toByteArray();
	}

	public Person.Gender getGender() {
		return gender;
	}

	public int getGenderAsInt() {
		return this.gender.ordinal();
	}

	public String getGenderAsString() {
		return gender.name();
	}

	public void setGender(int aGender) {
		// Takes a Gender ordinal, e.g. 1 gives Female; values outside 0 to 3 throw
		// ArrayIndexOutOfBoundsException. getGenderAsInt is the inverse.
		this.gender = Person.Gender.values()[aGender];
	}
	
	// TODO: Is there a Bitmap compatible Drawable? In that case, store as Drawable not byte[]...
	public Drawable getPhotoAsDrawable() {
		return Drawable.createFromStream(new ByteArrayInputStream(photo), null);
	}
}
