/*
 * Orders ListNode items by letter group and then by name within the group; "@" sorts before every
 * other group and "#" after every other.
 */
package net.renvonia.cmsv6.util;

import java.util.Comparator;

import com.renvonia.cmsv6.model.ListNode;

public class PinyinComparator implements Comparator<ListNode> {

	@Override
	public int compare(ListNode o1, ListNode o2) {
		if(o1.getLetter().equals(o2.getLetter())){
			return o1.getName().compareTo(o2.getName());
		}else{
			// Examples: "@" against "B" gives -1, "A" against "#" gives -1, and "#" against "@"
			// falls to the next branch and gives 1.
			if(o1.getLetter().equals("@")||o2.getLetter().equals("#")){
				return -1;
			}else if(o1.getLetter().equals("#")||o2.getLetter().equals("@")){
				return 1;
			}else{
				return o1.getLetter().compareTo(o2.getLetter());
			}
		}
	}

}
