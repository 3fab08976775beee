/*
 * Common base for people in the model: first and last name, gender, a JPEG photo and a date of
 * birth, shown under a display name of first and last name. Subclasses tag themselves by passing
 * their own single-constant PersonType enum to the two-argument constructor, while the other
 * constructors tag a plain Person with None. The date of birth is kept as a Date plus two
 * formatted strings that both date setters refresh together.
 */
package com.syverio.gcl.model;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;

import com.syverio.gcl.util.Utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;

public class Person extends AbstractGCModel implements Listable {
    
    private static final long serialVersionUID = 1L;
    
    
    /**
     * Private tag used only for people created without a specific type.
     */
    private enum Type implements PersonType {
        None;
    }

    /**
     * Order matters: setGender and getGenderAsInt go through the ordinal, 0 for None up to 3 for
     * Both, so reordering or inserting constants changes what each int means.
     */
    public enum Gender {
        None,
        Female,
        Male,
        Both;
    }

    /**
     * Default to empty strings, so getDisplayName gives a single space rather than "null null"
     * before any name is set.
     */
    private String firstName = "";
    private String lastName = "";
    private PersonType type;
    private byte[] photo;
    private Gender gender;
    private Date dateOfBirth;
    private String dateOfBirthYMD = "";
    private String dateOfBirthMDY = "";
    
    public Person(long anId, PersonType personType) {
        this.id = anId;
        this.type = personType;
        // Starts as an empty array rather than null.
        photo = new byte[0];
    }

    public Person() {
        this(0);
    }

    public Person(long anId) {
        this(anId, Type.None);
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String aFirstName) {
        this.firstName = Utilities.toFirstUppercase( aFirstName );
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String aLastName) {
        this.lastName = Utilities.toFirstUppercase( aLastName );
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

    @Override
    public String getDisplayName() {
        return firstName + " " + lastName;
    }

    public PersonType getType() {
        return type;
    }

    public Gender getGender() {
        return gender;
    }

    public int getGenderAsInt() {
        // Throws NullPointerException while gender is unset, since no constructor assigns it.
        return this.gender.ordinal();
    }
    
    public void setGender(int aGender) {
        // E.g. 2 gives Male; values outside 0 to 3 throw ArrayIndexOutOfBoundsException.
        this.gender = Gender.values()[aGender];
    }
    
    public String getGenderAsString() {
        return gender.name();
    }

    // TODO: Is there a Bitmap compatible Drawable? In that case, store as Drawable not byte[]...
    public Drawable getPhotoAsDrawable() {
        // removePhoto leaves the array null, so it is replaced here with an empty array before
        // being wrapped in a stream.
        if(photo == null) {
            photo = new byte[0];
        }
        
        return Drawable.createFromStream(new ByteArrayInputStream(photo), null);
    }
    	
	public String getDateOfBirthYMD() {
		return this.dateOfBirthYMD;
	}
	
	public String getDateOfBirthMDY() {
		return this.dateOfBirthMDY;
	}

	public void setDateOfBirthYMD(String yyyymmdd) {
		// Both strings are rebuilt from the parsed Date, so they agree whichever format came in.
		// An empty input clears the strings but keeps the earlier dateOfBirth; a null input throws
		// NullPointerException.
		if (yyyymmdd.length() > 0) {
			this.dateOfBirth = Utilities.getDateFromYMD( yyyymmdd );
			this.dateOfBirthMDY = DateFormat.format("MM/dd/yyyy", this.dateOfBirth).toString();
			this.dateOfBirthYMD = DateFormat.format("yyyy-MM-dd", this.dateOfBirth).toString();
		} else {
			this.dateOfBirthMDY = "";
			this.dateOfBirthYMD = "";
		}
	}
	
	public void setDateOfBirthMDY(String mmddyyyy) {
		// Same as setDateOfBirthYMD, but the input is parsed as month/day/year.
		if (mmddyyyy.length() > 0) {				
			this.dateOfBirth = Utilities.getDateFromMDY( mmddyyyy );
			this.dateOfBirthMDY = DateFormat.format("MM/dd/yyyy", this.dateOfBirth).toString();
			this.dateOfBirthYMD = DateFormat.format("yyyy-MM-dd", this.dateOfBirth).toString();
		} else {
			this.dateOfBirthMDY = "";
			this.dateOfBirthYMD = "";

		}
	}
	
	public void removePhoto() {
		// Sets null rather than an empty array: getPhotoAsDrawable copes with that, but getPhoto
		// then returns null until a new photo is set.
		this.photo = null;		
	}
}
