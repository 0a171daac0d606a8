package com.lormevio.data;

/** A prize row MatchDetailRequest posts (name, desc, state), read by FragmentJcResult as OptionData. */
public class PrizeDetail extends OptionData {
}
