/*
 * Chooses which header row ClientManager.getListTopColumn inflates: the table's or the scorers'.
 */
package cn.com.galvevio.csl.client;

/**
 * The lists that have a column header row.
 */
public enum DBIndex {
	match_score, match_shooter
}
