package com.ixbero.patient.base.stats;

/**
 * Base of the app's screens that hold fragments: the same as XinStatsBaseActivity, which already is a
 * FragmentActivity.
 */
public class XinStatsBaseFragmentActivity extends XinStatsBaseActivity {
}
