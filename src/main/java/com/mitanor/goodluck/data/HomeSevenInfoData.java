/*
 * Keeps home-screen state in one process-wide instance: the choose type, the current and previous
 * seven-day positions, and an animation distance. It also holds seven-day weather and fortune
 * lists parsed with Gson from JSON objects. setSevenWeather and setSevenFortune replace a stored
 * list only when parsing finishes; on a caught failure the earlier data stays. The position and
 * weather fields are public as well as exposed through getters and setters, so both routes change
 * the same shared state.
 */
package com.mitanor.goodluck.data;

import android.util.Log;

import com.mitanor.goodluck.main.home.fortune.data.SevenFortuneInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class HomeSevenInfoData {
	/**
	 * The class applies no range or consistency checks to these selection values; they hold
	 * whatever callers last set.
	 */
	public int chooseType;
	public int sevenPosition;
	public int oldSevenPosition;
	public SevenData mSevenData;
	private List<SevenFortuneInfo.DataContext> mFortuneData;
	public int mAnimationDistance=0;
	private static HomeSevenInfoData mInstance;

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static HomeSevenInfoData getGlobalInstance() {
		if (mInstance == null) {
			synchronized (HomeSevenInfoData.class) {
				if (mInstance == null) {
					mInstance = new HomeSevenInfoData();
				}
			}
		}
		return mInstance;
	}
	
	public int getmAnimationDistance() {
        return mAnimationDistance;
    }

	public void setmAnimationDistance(int mAnimationDistance) {
        this.mAnimationDistance = mAnimationDistance;
    }

	public int getChooseType() {
		return chooseType;
	}

	public int getOldSevenPosition() {
		return oldSevenPosition;
	}

	public void setOldSevenPosition(int oldSevenPosition) {
		this.oldSevenPosition = oldSevenPosition;
	}

	public void setChooseType(int type) {
		this.chooseType = type;
	}

	public int getSevenPosition() {
		return sevenPosition;
	}

	public void setSevenPosition(int sevenPosition) {
		this.sevenPosition = sevenPosition;
	}

	/**
	 * Target type for setSevenWeather. Gson fills sevenDayWeather from a JSON key with exactly
	 * that name, and leaves it null when the key is absent.
	 */
	public class SevenData{

		
		private List<WeatherSevenDayInfo> sevenDayWeather;
		
		public List<WeatherSevenDayInfo> getSevenDayWeather() {
			return sevenDayWeather;
		}
		public void setSevenDayWeather(List<WeatherSevenDayInfo> sevenDayWeather) {
			this.sevenDayWeather = sevenDayWeather;
		}
		public class WeatherSevenDayInfo {

			/**
			 * The field names match the JSON keys exactly, capital first letters included, because
			 * Gson maps keys to field names and no annotations rename them.
			 */
			public String Date;
			public String DayDate;
			public String HighTem;
			public String LowTem;
			public String DayWeather;
			public String NightWeather;
			public String DayWeatherType;
			public String NightWeatherType;
			public String DayWeatherImage;
			public String NightWeatherImage;
			public String DayWeatherImagePlus;
			public String NightWeatherImagePlus;
			public String WeaPicUrl;
			public String WeaDes;
			
			
			public String getDayDate() {
				return DayDate;
			}
			public String getHighTem() {
				return HighTem;
			}
			public String getLowTem() {
				return LowTem;
			}
			public String getWeaPicUrl() {
				return WeaPicUrl;
			}
			public String getWeaDes() {
				return WeaDes;
			}
			public String getDate() {
				return Date;
			}
			public String getDayWeather() {
				return DayWeather;
			}
			public String getDayWeatherImage() {
				return DayWeatherImage;
			}
			public String getDayWeatherImagePlus() {
				return DayWeatherImagePlus;
			}
			public String getDayWeatherType() {
				return DayWeatherType;
			}
			public String getNightWeather() {
				return NightWeather;
			}
			public String getNightWeatherImage() {
				return NightWeatherImage;
			}
			public String getNightWeatherImagePlus() {
				return NightWeatherImagePlus;
			}
			public String getNightWeatherType() {
				return NightWeatherType;
			}
			
		}
		
	}

	public void setSevenWeather(JSONObject object) {
		Gson gson = new Gson();
		try {
			// The whole object is converted back to text and parsed again into SevenData, whose
			// type the TypeToken supplies.
			SevenData mWeather = gson.fromJson(object.toString(),
					new TypeToken<SevenData>() {
					}.getType());
			setmSevenData(mWeather);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			Log.e("hehe", "setSevenWeather--" + e.toString());
		}

	}
	
	public void setSevenFortune(JSONObject object) {
		try {
			Gson gson = new Gson();
			// Parses the whole object into SevenFortuneInfo and keeps only the list from
			// getData(); the rest of the parsed info is not stored.
			SevenFortuneInfo ifno = gson.fromJson(object.toString(),
					new TypeToken<SevenFortuneInfo>() {
					}.getType());
			setmFortuneData(ifno.getData());
		} catch (Exception e) {
			Log.e("hehe", "setSevenFortune-------------" + e.toString());
		}
	}

	public SevenData getmSevenData() {
		return mSevenData;
	}

	public void setmSevenData(SevenData mSevenData) {
		this.mSevenData = mSevenData;
	}

	public List<SevenFortuneInfo.DataContext> getmFortuneData() {
		return mFortuneData;
	}

	public void setmFortuneData(List<SevenFortuneInfo.DataContext> mFortuneData) {
		this.mFortuneData = mFortuneData;
	}
	
	
}
