/*
 * Key/value pair for a region or category list; these fields carry no @Expose.
 */
package com.teltavia.wuxiantl.dataclass;

import java.io.Serializable;

public class ShopRegionOrShopCategory extends DataClass {

	public static class DataListInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String key;

		public String value;
	}
}
