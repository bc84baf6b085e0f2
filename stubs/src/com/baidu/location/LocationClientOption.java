// Stand-in for the Baidu location request options (com.baidu.location.LocationClientOption); the device stand-in
// takes them and does not use them.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}
}
