/*
 * An activity with no members, keeping Activity's default behavior.
 */
package com.galvivan.feiyu.Activity;

import android.app.Activity;

public class EmptyActivity extends Activity {

}
