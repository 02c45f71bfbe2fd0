/*
 * Wraps the recommendation blocks of a "RecHome" or "RecContent" answer.
 */
package com.belnomex.bevatingting.beans.recommend;

import java.util.List;

public class Recommends {
    public List<Recommend> recommends;
}
