/*
 * Collects TimedEntry items into a batch that covers one hour, keeping a running size total and
 * the entry times. It stops accepting items once a configured size or count limit is reached. The
 * Node constructor instead fills the same fields from the XML attributes nom, tps, max and etat.
 */
package app.data;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import internal.TimedEntry;
import xml.XmlUtils;

public final class ScheduleEntry {

	public long accumulated;
	public Object withNombre;
	public Object maxission;
	public Object bRejouer;
	public Object node;

	public ScheduleEntry(ScheduleParent textdisplay) {
		this.accumulated = 0;
		this.withNombre = null;
		this.maxission = null;
		this.bRejouer = textdisplay;
	}

	public ScheduleEntry(Node node) {
		this.accumulated = 0;
		this.withNombre = null;
		this.maxission = null;
		this.bRejouer = null;
		this.node = node;
		this.maxission = XmlUtils.getAttribute("nom", node);
		String tps = XmlUtils.getAttribute("tps", node);
		if (tps != null && !"".equals(tps)) {
			this.accumulated = Long.parseLong(tps);
		}
		String s = XmlUtils.getAttribute("max", node);
		if (s != null && !"".equals(s)) {
			this.withNombre = s;
		}
		s = XmlUtils.getAttribute("etat", node);
		if (s != null && !"".equals(s)) {
			this.bRejouer = s;
		}
	}

	/**
	 * Returns false without adding when the entry falls in a different hour than the first stored
	 * entry, or when the size total would reach the size limit. Otherwise it adds the entry and
	 * returns true only while the count stays below the count limit.
	 */
	public boolean addIfAllowed(long entryTime, TimedEntry result) {
		if (this.withNombre == null) {
			this.withNombre = new ArrayList();
		}
		if (this.maxission == null) {
			this.maxission = new ArrayList();
		}
		if (((List) this.withNombre).size() > 0) {
			// entries are grouped by the hour of their timestamp
			long a = ((TimedEntry) ((List) this.withNombre).get(0)).getTimestamp() / 1000 / 60 / 60;
			// With millisecond timestamps, 7,200,000 and 10,799,999 both give hour 2, while
			// 10,800,000 gives 3 and is rejected.
			long b = result.getTimestamp() / 1000 / 60 / 60;
			if (a != b) {
				return false;
			}
		}
		final long newSum = accumulated + result.getSize();
		((ScheduleParent) bRejouer).refreshLimits();
		// A negative limit is clamped to 0, so every entry is then refused. Equality also refuses:
		// a total of 90 plus a size of 10 against a limit of 100 returns false.
		if (newSum >= Math.max(0, ConfigFlags.maxBatchSize.get(null).intValue())) {
			return false;
		}
		accumulated = newSum;
		((List) this.withNombre).add(result);
		((List) this.maxission).add(entryTime);
		int size = ((List) this.withNombre).size();
		((ScheduleParent) bRejouer).refreshLimits();
		// The count limit is at least 1. With a limit of 3, the third entry is kept but the method
		// returns false, which marks the batch as full.
		if (size < Math.max(1, ConfigFlags.maxBatchCount.get(null).intValue())) {
			return true;
		}
		return false;
	}
}
