/*
 * Holds one drive's settings, which are an image file plus mount and read-only switches, and moves
 * them to and from a ConfigFile under a prefix the caller chooses. Both constructors switch
 * mounting on. clone copies the switches so the copy can be changed on its own. Equality and
 * hashing cover the image and both switches but not isHDD.
 */
package bk2010.preferences.types;

import bk2010.preferences.PathStrings;
import bk2010.preferences.storage.ConfigFile;
import bk2010.preferences.storage.Setting;

import java.io.File;

public class Disk implements Cloneable {
	public OnOff readOnly=new OnOff("Read only");
	public File imageFile;
	public OnOff doMount=new OnOff("Mount");
	public final boolean isHDD;
	
	public Disk(String defaultFN,boolean isHDD)
	{
		this.isHDD=isHDD;
		imageFile=new File(PathStrings.diskImagesPath+defaultFN);
		this.doMount.setState(true);
	}
	
	public Disk(File defaultFile,boolean isHDD)
	{
		this.isHDD=isHDD;
		imageFile=defaultFile;
		this.doMount.setState(true);
	}
	
	/**
	 * Keeps the comments of an existing image setting and replaces only its value; a new setting
	 * gets empty comments.
	 */
	public void saveTo(ConfigFile cf,String prefix) {
		String imageName=prefix+"Image";
		Setting s=cf.getSetting(imageName);
		if (s==null)
		{
			s=new Setting(imageName,imageFile.getPath(),"");
		}
		else
			s=new Setting(s.name,imageFile.getPath(),s.comments);
		cf.setSetting(s);
		readOnly.saveTo(cf, prefix);
		doMount.saveTo(cf, prefix);
	}
	
	public void readFrom(ConfigFile cf,String prefix) {
		readOnly.readFrom(cf, prefix);
		doMount.readFrom(cf, prefix);
		String imageName=prefix+"Image";
		Setting s=cf.getSetting(imageName);
		// A missing or empty image value keeps the current imageFile, such as the default set by
		// the constructor.
		if ((s==null) || s.value.isEmpty())
		{
			return;
		}
		imageFile=new File(s.value);
	}
	
	@Override
	public Disk clone() {
		// The File is shared, which java.io.File allows because it cannot change. The mount
		// default set by the constructor is then replaced by the cloned switch.
		Disk copy=new Disk(imageFile,isHDD);
		copy.doMount=doMount.clone();
		copy.readOnly=readOnly.clone();
		return copy;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((doMount == null) ? 0 : doMount.hashCode());
		result = prime * result
				+ ((imageFile == null) ? 0 : imageFile.hashCode());
		result = prime * result
				+ ((readOnly == null) ? 0 : readOnly.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Disk other = (Disk) obj;
		if (doMount == null) {
			if (other.doMount != null)
				return false;
		} else if (!doMount.equals(other.doMount))
			return false;
		if (imageFile == null) {
			if (other.imageFile != null)
				return false;
		} else if (!imageFile.equals(other.imageFile))
			return false;
		if (readOnly == null) {
			if (other.readOnly != null)
				return false;
		} else if (!readOnly.equals(other.readOnly))
			return false;
		return true;
	}
	
}
