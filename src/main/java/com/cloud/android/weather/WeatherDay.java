/*
 * Holds one day of weather as plain strings and turns itself into bytes and back through Java
 * serialization. The setters fill the raw fields one to one. The getters give several names to one
 * field: status1, temperature1, tgd1 and power1 each have two or three aliases. Only a few fields
 * have a getter at all.
 */
package com.cloud.android.weather;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One day of weather for one city, as WeatherXmlParser reads it from the tags named beside each
 * field. WeatherDatabase stores it serialized.
 */
public final class WeatherDay implements Serializable {
	/**
	 * fromByteArray can read stored bytes back only while this value matches; if it changes, older
	 * stored days come back as null because the resulting exception is caught there.
	 */
	private static final long serialVersionUID = 1L;

	private String city; // city
	private String status1; // status1
	private String status2; // status2
	private String figure1; // figure1
	private String figure2; // figure2
	private String direction1; // direction1
	private String direction2; // direction2
	private String power1; // power1
	private String power2; // power2
	private String temperature1; // temperature1
	private String temperature2; // temperature2
	private String ssd; // ssd
	private String tgd1; // tgd1
	private String tgd2; // tgd2
	private String zwx; // zwx
	private String ktk; // ktk
	private String pollution; // pollution
	private String xcz; // xcz
	private String zho; // zho
	private String index; // diy, fas and chy
	private String zhoShuoming; // zho_shuoming
	private String diyShuoming; // diy_shuoming
	private String fasShuoming; // fas_shuoming
	private String chyShuoming; // chy_shuoming
	private String pollutionL; // pollution_l
	private String zwxL; // zwx_l
	private String ssdL; // ssd_l
	private String fasL; // fas_l
	private String zhoL; // zho_l
	private String chyL; // chy_l
	private String ktkL; // ktk_l
	private String xczL; // xcz_l
	private String diyL; // diy_l
	private String pollutionS; // pollution_s
	private String zwxS; // zwx_s
	private String ssdS; // ssd_s
	private String ktkS; // ktk_s
	private String xczS; // xcz_s
	private String gm; // gm
	private String gmL; // gm_l
	private String gmS; // gm_s
	private String yd; // yd
	private String ydL; // yd_l
	private String ydS; // yd_s
	private String savedateWeather; // savedate_weather
	private String savedateLife; // savedate_life
	private String savedateZhishu; // savedate_zhishu

	public void setCity(String city) {
		this.city = city;
	}

	public void setStatus1(String status1) {
		this.status1 = status1;
	}

	public void setStatus2(String status2) {
		this.status2 = status2;
	}

	public void setFigure1(String figure1) {
		this.figure1 = figure1;
	}

	public void setFigure2(String figure2) {
		this.figure2 = figure2;
	}

	public void setDirection1(String direction1) {
		this.direction1 = direction1;
	}

	public void setDirection2(String direction2) {
		this.direction2 = direction2;
	}

	public void setPower1(String power1) {
		this.power1 = power1;
	}

	public void setPower2(String power2) {
		this.power2 = power2;
	}

	public void setTemperature1(String temperature1) {
		this.temperature1 = temperature1;
	}

	public void setTemperature2(String temperature2) {
		this.temperature2 = temperature2;
	}

	public void setSsd(String ssd) {
		this.ssd = ssd;
	}

	public void setTgd1(String tgd1) {
		this.tgd1 = tgd1;
	}

	public void setTgd2(String tgd2) {
		this.tgd2 = tgd2;
	}

	public void setZwx(String zwx) {
		this.zwx = zwx;
	}

	public void setKtk(String ktk) {
		this.ktk = ktk;
	}

	public void setPollution(String pollution) {
		this.pollution = pollution;
	}

	public void setXcz(String xcz) {
		this.xcz = xcz;
	}

	public void setZho(String zho) {
		this.zho = zho;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public void setZhoShuoming(String zhoShuoming) {
		this.zhoShuoming = zhoShuoming;
	}

	public void setDiyShuoming(String diyShuoming) {
		this.diyShuoming = diyShuoming;
	}

	public void setFasShuoming(String fasShuoming) {
		this.fasShuoming = fasShuoming;
	}

	public void setChyShuoming(String chyShuoming) {
		this.chyShuoming = chyShuoming;
	}

	public void setPollutionL(String pollutionL) {
		this.pollutionL = pollutionL;
	}

	public void setZwxL(String zwxL) {
		this.zwxL = zwxL;
	}

	public void setSsdL(String ssdL) {
		this.ssdL = ssdL;
	}

	public void setFasL(String fasL) {
		this.fasL = fasL;
	}

	public void setZhoL(String zhoL) {
		this.zhoL = zhoL;
	}

	public void setChyL(String chyL) {
		this.chyL = chyL;
	}

	public void setKtkL(String ktkL) {
		this.ktkL = ktkL;
	}

	public void setXczL(String xczL) {
		this.xczL = xczL;
	}

	public void setDiyL(String diyL) {
		this.diyL = diyL;
	}

	public void setPollutionS(String pollutionS) {
		this.pollutionS = pollutionS;
	}

	public void setZwxS(String zwxS) {
		this.zwxS = zwxS;
	}

	public void setSsdS(String ssdS) {
		this.ssdS = ssdS;
	}

	public void setKtkS(String ktkS) {
		this.ktkS = ktkS;
	}

	public void setXczS(String xczS) {
		this.xczS = xczS;
	}

	public void setGm(String gm) {
		this.gm = gm;
	}

	public void setGmL(String gmL) {
		this.gmL = gmL;
	}

	public void setGmS(String gmS) {
		this.gmS = gmS;
	}

	public void setYd(String yd) {
		this.yd = yd;
	}

	public void setYdL(String ydL) {
		this.ydL = ydL;
	}

	public void setYdS(String ydS) {
		this.ydS = ydS;
	}

	public void setSavedateWeather(String savedateWeather) {
		this.savedateWeather = savedateWeather;
	}

	public void setSavedateLife(String savedateLife) {
		this.savedateLife = savedateLife;
	}

	public void setSavedateZhishu(String savedateZhishu) {
		this.savedateZhishu = savedateZhishu;
	}

	public String getCity() {
		return city;
	}

	/**
	 * getDayWeather, getWeather and getWeatherType are three names for status1; getNightWeather is
	 * the only reader of status2.
	 */
	public String getDayWeather() {
		return status1;
	}

	public String getWeather() {
		return status1;
	}

	public String getWeatherType() {
		return status1;
	}

	public String getNightWeather() {
		return status2;
	}

	/**
	 * temperature1 is read through getDayTemp, getHighTemp and getTempFrom, and temperature2
	 * through getNightTemp, getLowTemp and getTempTo.
	 */
	public String getDayTemp() {
		return temperature1;
	}

	public String getHighTemp() {
		return temperature1;
	}

	public String getTempFrom() {
		return temperature1;
	}

	public String getNightTemp() {
		return temperature2;
	}

	public String getLowTemp() {
		return temperature2;
	}

	public String getTempTo() {
		return temperature2;
	}

	/**
	 * Only direction1 has more than one name; the night wind direction and power getters read the
	 * fields ending in 2.
	 */
	public String getDayWindDirection() {
		return direction1;
	}

	public String getWindDirection() {
		return direction1;
	}

	public String getNightWindDirection() {
		return direction2;
	}

	public String getDayWindPower() {
		return power1;
	}

	public String getDayWindLevel() {
		return power1;
	}

	public String getWindPower() {
		return power1;
	}

	public String getNightWindPower() {
		return power2;
	}

	public String getNightWindLevel() {
		return power2;
	}

	/**
	 * tgd1 is read through three getters and tgd2 through two, separate from temperature1 and
	 * temperature2.
	 */
	public String getDayRealTemp() {
		return tgd1;
	}

	public String getDayCurrentTemp() {
		return tgd1;
	}

	public String getTemperature() {
		return tgd1;
	}

	public String getNightRealTemp() {
		return tgd2;
	}

	public String getNightCurrentTemp() {
		return tgd2;
	}

	/**
	 * These four return the fields ending in L, not zwx, pollution, ssd or gm themselves.
	 */
	public String getUv() {
		return zwxL;
	}

	public String getAqi() {
		return pollutionL;
	}

	public String getHumidity() {
		return ssdL;
	}

	public String getPressure() {
		return gmL;
	}

	/**
	 * The three savedate fields are returned as they were set, with no parsing.
	 */
	public String getUpdateDate() {
		return savedateWeather;
	}

	public String getUpdateTime() {
		return savedateLife;
	}

	public String getUpdateNote() {
		return savedateZhishu;
	}

	/**
	 * Serializes this object into memory; an IOException is rethrown as an unchecked
	 * IllegalStateException, so callers need no try block.
	 */
	public byte[] toByteArray() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(this);
			// Closing the stream flushes its buffered data into bytes; reading the buffer before
			// this could return incomplete output.
			out.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	/**
	 * Null for null bytes, or for bytes that hold no WeatherDay.
	 */
	public static WeatherDay fromByteArray(byte[] bytes) {
		// A null input gives null without any attempt to deserialize.
		if (bytes == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			try {
				// Bytes that hold another type fail this cast with a ClassCastException, which the
				// outer catch turns into null.
				return (WeatherDay) in.readObject();
			} finally {
				// The finally block closes the stream whether readObject returns or throws.
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
