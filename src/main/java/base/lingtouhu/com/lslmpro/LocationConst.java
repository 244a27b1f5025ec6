package base.lingtouhu.com.lslmpro;

public class LocationConst {
	/** The address of the last location fix; "" until one arrives. */
	public static String ADDRESS = "";
}
