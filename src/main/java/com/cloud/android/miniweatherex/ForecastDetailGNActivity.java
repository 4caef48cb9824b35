/*
 * Inherits all of ForecastDetailActivity's behaviour unchanged, under a separate class name.
 */
package com.cloud.android.miniweatherex;

public class ForecastDetailGNActivity extends ForecastDetailActivity {
}
