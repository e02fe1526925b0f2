/*
 * Holds three strings behind capitalized Get/Set pairs; GetImg and SetImg use imgurl, and
 * GetDisplay and SetDisplay use is_display, so accessor and field names differ.
 */
package bean;

public class ModleBean
{
	private String name;
	private String imgurl;
	private String is_display;

	public String GetName()
	{
		return name;
	}

	public void SetName(String value)
	{
		name = value;
	}

	public String GetImg()
	{
		return imgurl;
	}

	public void SetImg(String value)
	{
		imgurl = value;
	}

	public String GetDisplay()
	{
		return is_display;
	}

	public void SetDisplay(String value)
	{
		is_display = value;
	}

}
