/*
 * Turns an XML string into a single WeatherDay using Android's XmlPullParser. The String
 * constructor wraps the string's bytes in an in-memory stream. parseWeather then walks every event
 * up to END_DOCUMENT, creates the WeatherDay at a Weather start tag, and copies the text of each
 * recognised tag into it through a matching setter. Tags met before any Weather start tag, and
 * tags with no branch, are skipped. The stream is closed once the walk reaches the end of the
 * document.
 */
package com.cloud.android.weather;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取天气返回xml对象解析
 */
public final class WeatherXmlParser {

    /**
     * Set only by the String constructor. Otherwise it stays null, and parseWeather checks it
     * before parsing.
     */
    private InputStream iStream;

    /**
     * Builds a parser with no input, so parseWeather returns null at once.
     */
    public WeatherXmlParser() {
    }

    /**
     * XmlParser构造函数
     * 
     * @param content 需要解析的xml结构数据
     */
    public WeatherXmlParser(String content) {
        // getBytes uses the platform default charset, which is UTF-8 on Android. A null content
        // throws NullPointerException here, not later in parsing.
        iStream = new ByteArrayInputStream(content.getBytes());
    }

    /**
     * 解析Weather xml
     * 
     * @return 解析得到的天气对象，没有数据时为null
     */
    public final WeatherDay parseWeather() throws IOException, XmlPullParserException {
        // Stays null unless a Weather start tag is seen, even when tags such as city appear in the
        // document.
        WeatherDay weather = null;
        if (iStream != null) {
            XmlPullParser pullParser = Xml.newPullParser();
            // A null encoding lets the parser detect the encoding from the bytes or from the XML
            // declaration.
            pullParser.setInput(iStream, null);
            // The first event is START_DOCUMENT. Each pass handles the current event, then
            // advances with next() at the bottom of the loop.
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // TEXT and other event types match no case and are skipped.
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        // Names are matched case-sensitively, so <weather> would not create an
                        // object.
                        String name = pullParser.getName();
                        // A second Weather start tag replaces the object, so only fields read
                        // after the last Weather tag end up in the result.
                        if ("Weather".equals(name)) {
                            weather = new WeatherDay();
                        }
                        // This guard skips the setters for tags that appear before the first
                        // Weather tag instead of calling them on null.
                        if (weather != null) {
                            if ("city".equals(name)) {
                                // nextText returns the element's text, or an empty string for an
                                // empty element, and leaves the parser on its END_TAG, so next()
                                // at the bottom moves past it. It throws XmlPullParserException if
                                // the element holds child tags.
                                String city = pullParser.nextText();
                                weather.setCity(city);
                            } else if ("status1".equals(name)) {
                                String status1 = pullParser.nextText();
                                weather.setStatus1(status1);
                            } else if ("status2".equals(name)) {
                                String status2 = pullParser.nextText();
                                weather.setStatus2(status2);
                            } else if ("figure1".equals(name)) {
                                String figure1 = pullParser.nextText();
                                weather.setFigure1(figure1);
                            } else if ("figure2".equals(name)) {
                                String figure2 = pullParser.nextText();
                                weather.setFigure2(figure2);
                            } else if ("direction1".equals(name)) {
                                String direction1 = pullParser.nextText();
                                weather.setDirection1(direction1);
                            } else if ("direction2".equals(name)) {
                                String direction2 = pullParser.nextText();
                                weather.setDirection2(direction2);
                            } else if ("power1".equals(name)) {
                                String power1 = pullParser.nextText();
                                weather.setPower1(power1);
                            } else if ("power2".equals(name)) {
                                String power2 = pullParser.nextText();
                                weather.setPower2(power2);
                            } else if ("temperature1".equals(name)) {
                                String ttemperature1 = pullParser.nextText();
                                weather.setTemperature1(ttemperature1);
                            } else if ("temperature2".equals(name)) {
                                String temperature2 = pullParser.nextText();
                                weather.setTemperature2(temperature2);
                            } else if ("ssd".equals(name)) {
                                String ssd = pullParser.nextText();
                                weather.setSsd(ssd);
                            } else if ("tgd1".equals(name)) {
                                String tgd1 = pullParser.nextText();
                                weather.setTgd1(tgd1);
                            } else if ("tgd2".equals(name)) {
                                String tgd2 = pullParser.nextText();
                                weather.setTgd2(tgd2);
                            } else if ("zwx".equals(name)) {
                                String zwx = pullParser.nextText();
                                weather.setZwx(zwx);
                            } else if ("ktk".equals(name)) {
                                String ktk = pullParser.nextText();
                                weather.setKtk(ktk);
                            } else if ("pollution".equals(name)) {
                                String pollution = pullParser.nextText();
                                weather.setPollution(pollution);
                            } else if ("xcz".equals(name)) {
                                String xcz = pullParser.nextText();
                                weather.setXcz(xcz);
                            } else if ("zho".equals(name)) {
                                String zho = pullParser.nextText();
                                weather.setZho(zho);
                            } else if ("diy".equals(name)) {
                                // The diy, fas and chy tags all pass their text to the same
                                // setter, setIndex, with one call per tag in document order.
                                String diy = pullParser.nextText();
                                weather.setIndex(diy);
                            } else if ("fas".equals(name)) {
                                String fas = pullParser.nextText();
                                weather.setIndex(fas);
                            } else if ("chy".equals(name)) {
                                String chy = pullParser.nextText();
                                weather.setIndex(chy);
                            } else if ("zho_shuoming".equals(name)) {
                                // Each *_shuoming tag has its own setter, unlike the three short
                                // tags above that share setIndex.
                                String zhoShuoming = pullParser.nextText();
                                weather.setZhoShuoming(zhoShuoming);
                            } else if ("diy_shuoming".equals(name)) {
                                String diyShuoming = pullParser.nextText();
                                weather.setDiyShuoming(diyShuoming);
                            } else if ("fas_shuoming".equals(name)) {
                                String fasShuoming = pullParser.nextText();
                                weather.setFasShuoming(fasShuoming);
                            } else if ("chy_shuoming".equals(name)) {
                                String chyShuoming = pullParser.nextText();
                                weather.setChyShuoming(chyShuoming);
                            } else if ("pollution_l".equals(name)) {
                                // Tags with the _l and _s suffixes map one-to-one onto setters
                                // ending in L and S. A suffixed tag with no branch here, such as
                                // fas_s or diy_s, falls through and is ignored.
                                String pollutionL = pullParser.nextText();
                                weather.setPollutionL(pollutionL);
                            } else if ("zwx_l".equals(name)) {
                                String zwxL = pullParser.nextText();
                                weather.setZwxL(zwxL);
                            } else if ("ssd_l".equals(name)) {
                                String ssdL = pullParser.nextText();
                                weather.setSsdL(ssdL);
                            } else if ("fas_l".equals(name)) {
                                String fasL = pullParser.nextText();
                                weather.setFasL(fasL);
                            } else if ("zho_l".equals(name)) {
                                String zhoL = pullParser.nextText();
                                weather.setZhoL(zhoL);
                            } else if ("chy_l".equals(name)) {
                                String chyL = pullParser.nextText();
                                weather.setChyL(chyL);
                            } else if ("ktk_l".equals(name)) {
                                String ktkL = pullParser.nextText();
                                weather.setKtkL(ktkL);
                            } else if ("xcz_l".equals(name)) {
                                String xczL = pullParser.nextText();
                                weather.setXczL(xczL);
                            } else if ("diy_l".equals(name)) {
                                String diyL = pullParser.nextText();
                                weather.setDiyL(diyL);
                            } else if ("pollution_s".equals(name)) {
                                String pollutionS = pullParser.nextText();
                                weather.setPollutionS(pollutionS);
                            } else if ("zwx_s".equals(name)) {
                                String zwxS = pullParser.nextText();
                                weather.setZwxS(zwxS);
                            } else if ("ssd_s".equals(name)) {
                                String ssdS = pullParser.nextText();
                                weather.setSsdS(ssdS);
                            } else if ("ktk_s".equals(name)) {
                                String ktkS = pullParser.nextText();
                                weather.setKtkS(ktkS);
                            } else if ("xcz_s".equals(name)) {
                                String xczS = pullParser.nextText();
                                weather.setXczS(xczS);
                            } else if ("gm".equals(name)) {
                                // gm and yd each come in plain, _l and _s forms, and each form has
                                // a separate setter.
                                String gm = pullParser.nextText();
                                weather.setGm(gm);
                            } else if ("gm_l".equals(name)) {
                                String gmL = pullParser.nextText();
                                weather.setGmL(gmL);
                            } else if ("gm_s".equals(name)) {
                                String gmS = pullParser.nextText();
                                weather.setGmS(gmS);
                            } else if ("yd".equals(name)) {
                                String yd = pullParser.nextText();
                                weather.setYd(yd);
                            } else if ("yd_l".equals(name)) {
                                String ydL = pullParser.nextText();
                                weather.setYdL(ydL);
                            } else if ("yd_s".equals(name)) {
                                String ydS = pullParser.nextText();
                                weather.setYdS(ydS);
                            } else if ("savedate_weather".equals(name)) {
                                // The savedate tags are stored as raw text, and no date parsing
                                // happens in this method.
                                String savedateWeather = pullParser.nextText();
                                weather.setSavedateWeather(savedateWeather);
                            } else if ("savedate_life".equals(name)) {
                                String savedateLife = pullParser.nextText();
                                weather.setSavedateLife(savedateLife);
                            } else if ("savedate_zhishu".equals(name)) {
                                String savedateZhishu = pullParser.nextText();
                                weather.setSavedateZhishu(savedateZhishu);
                            }
                        }
                        // An unmatched tag leaves the parser on its START_TAG, so next() steps
                        // into its content, and recognised tags nested inside it are still read.
                        break;
                    // The name is read here but nothing is done with it, so the closing Weather
                    // tag does not stop the loop, which runs on to END_DOCUMENT.
                    case XmlPullParser.END_TAG:
                        String innerName = pullParser.getName();
                        if ("Weather".equals(innerName)) {
                        }
                        break;
                }
                // On malformed input next() throws XmlPullParserException, and a read failure on
                // the stream throws IOException. Both propagate out of parseWeather, so no partly
                // built WeatherDay is returned.
                eventType = pullParser.next();
            }
            // This is reached only after END_DOCUMENT.
            iStream.close();
        }
        // Example: <Weather><city>X</city><figure1>Y</figure1></Weather> yields a WeatherDay with
        // city X and figure1 Y, while <city>X</city> on its own yields null.
        return weather;
    }
}
