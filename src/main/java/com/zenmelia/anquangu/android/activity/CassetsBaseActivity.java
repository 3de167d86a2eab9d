/*
 * Flattens a province, city and district tree into lookup tables for a cascading region picker. A
 * subclass fills provinceList and then calls initProvinceDatas. That method records the first
 * province, city and district as the current selection. It also builds parallel name and id arrays
 * for the provinces, plus maps from province name to city names, from city id to district names,
 * and from district name to district id.
 */
package com.zenmelia.anquangu.android.activity;

import com.zenmelia.anquangu.android.CascadeMaster.cascademodel.CityModel;
import com.zenmelia.anquangu.android.CascadeMaster.cascademodel.DistrictModel;
import com.zenmelia.anquangu.android.CascadeMaster.cascademodel.ProvinceModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CassetsBaseActivity extends SubcribeStartStopActivity {

	protected int[] mProvinceDatasid;
	/**
	 * 所有省
	 */
	protected String[] mProvinceDatas;
	/**
	 * 当前省的id
	 */
	protected int Proviceid;
	/**
	 * 所有省，的值
	 */
	protected List<ProvinceModel> provinceList;
	/**
	 * key - 省 value - 市
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

	/**
	 * Id of the current city; set together with sid to the same value.
	 */
	protected int cityid;
	/**
	 * key - 市id values - 区
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

	/**
	 * key - 区 values - 区id
	 */
	protected Map<String, String> mDistrictIdDatasMap = new HashMap<String, String>();

	protected int districtid;

	/**
	 * 当前省的名称
	 */
	protected String mCurrentProviceName;
	/**
	 * 当前市的名称
	 */
	protected String mCurrentCityName;

	protected int sid;
	/**
	 * 当前区的名称
	 */
	protected String mCurrentDistrictName = "";

	/**
	 * 当前区的id
	 */
	protected String mCurrentDistrictId = "";

	/**
	 * Any Throwable, including one from a null provinceList, is printed and stops the build where
	 * it is, leaving the arrays and maps only partly filled.
	 */
	protected void initProvinceDatas() {
		try{
		if (provinceList != null && !provinceList.isEmpty()) {
			mCurrentProviceName = provinceList.get(0).getArea();
			Proviceid = provinceList.get(0).getId();
			List<CityModel> citylist = provinceList.get(0).getAreaList();
			if (citylist != null && !citylist.isEmpty()) {
				mCurrentCityName = citylist.get(0).getArea();
				sid = citylist.get(0).getId();
				cityid = citylist.get(0).getId();
				List<DistrictModel> districtlist = citylist.get(0).getAreaList();
				// a city without districts leaves the district unset
				if (districtlist != null && !districtlist.isEmpty()) {
					mCurrentDistrictName = districtlist.get(0).getArea();
					districtid = Integer.parseInt(districtlist.get(0).getId());
				}
			}
		}

		// Both arrays are sized from provinceList, so mProvinceDatas[i] and mProvinceDatasid[i]
		// describe the same province; for example, three provinces give two arrays of length
		// three.
		mProvinceDatas = new String[provinceList.size()];
		mProvinceDatasid = new int[provinceList.size()];
		for (int i = 0; i < provinceList.size(); i++) {
			mProvinceDatas[i] = provinceList.get(i).getArea();
			mProvinceDatasid[i] = provinceList.get(i).getId();

			List<CityModel> cityList = provinceList.get(i).getAreaList();
			String[] cityNames = new String[cityList.size()];
			String[] cityNamesid = new String[cityList.size()];

			for (int j = 0; j < cityList.size(); j++) {
				cityNames[j] = cityList.get(j).getArea();
				cityNamesid[j] = cityList.get(j).getId() + "";

				// A city without an area list still gets an entry, mapped to an empty array.
				String[] distrinctNameArray = new String[0];
				DistrictModel[] distrinctArray = new DistrictModel[0];
				if (cityList.get(j).getAreaList() != null) {
					List<DistrictModel> districtList = cityList.get(j)
							.getAreaList();
					distrinctNameArray = new String[districtList.size()];
					distrinctArray = new DistrictModel[districtList.size()];

					for (int k = 0; k < districtList.size(); k++) {
						DistrictModel districtModel = new DistrictModel(
								districtList.get(k).getArea(), districtList
										.get(k).getId());
						// Keyed by district name, so when two districts share a name, only the
						// last id is kept.
						mDistrictIdDatasMap.put(districtList.get(k).getArea(),
								districtList.get(k).getId());
						distrinctArray[k] = districtModel;
						distrinctNameArray[k] = districtModel.getArea();
					}
				}

				// Keyed by the city id as a string; for example, id 12 becomes "12".
				mDistrictDatasMap.put(cityNamesid[j], distrinctNameArray);
			}

			mCitisDatasMap.put(provinceList.get(i).getArea(), cityNames);
		}
			
		}catch (Throwable e) {e.printStackTrace();}
	}

}
