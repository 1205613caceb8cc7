/*
 * Builds and searches a tree of boards from a flat NoticeInfo list. makeTree walks the list once
 * and links each node under its parent through a map keyed by menu id, so a parent has to appear
 * earlier in the list than its children. searchNode then does a depth-first lookup starting from
 * any node. The root node carries null data and is skipped by the search.
 */
package com.ixriren.android.gw.notice.data;

import com.ixriren.android.gw.notice.exception.UnknownParentIDException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 게시판 트리의 노드. 루트 노드는 데이터가 없다.
 */
public class NoticeNode
{
	private NoticeInfo data;
	private NoticeNode parent;
	private List<NoticeNode> childes = new ArrayList<NoticeNode>();

	public NoticeNode(NoticeInfo data)
	{
		this.data = data;
	}

	/**
	 * step 순으로 정렬된 목록으로 트리를 만든다. 부모 아이디가 비었거나 "0" 이면 루트의 자식이다.
	 */
	public static NoticeNode makeTree(List<NoticeInfo> list) throws UnknownParentIDException
	{
		NoticeNode root = new NoticeNode(null);
		HashMap<String, NoticeNode> nodes = new HashMap<String, NoticeNode>();

		for (NoticeInfo info : list) {
			String parentId = info.getParentId();
			// Example: the list [A with parent "0", B with parent A] puts A under the root and B
			// under A. If B came first, the lookup of A would find nothing and an
			// UnknownParentIDException would be thrown.
			NoticeNode parent = (parentId == null || parentId.length() == 0 || "0".equals(parentId)) ? root : nodes.get(parentId);
			if (parent == null) {
				throw new UnknownParentIDException(parentId);
			}
			NoticeNode node = new NoticeNode(info);
			node.parent = parent;
			parent.childes.add(node);
			// A duplicate menu id replaces the earlier map entry, so later children attach to the
			// newer node; both nodes stay in the tree.
			nodes.put(info.getMenuId(), node);
		}
		return root;
	}

	public static NoticeNode searchNode(NoticeNode root, String menuId)
	{
		if (root == null) {
			return null;
		}
		// Children are searched in list order, depth-first, so with duplicate ids the first match
		// found is returned.
		if (root.data != null && root.data.getMenuId().equals(menuId)) {
			return root;
		}
		for (NoticeNode child : root.childes) {
			NoticeNode found = searchNode(child, menuId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public NoticeInfo getData()
	{
		return data;
	}

	public NoticeNode getParent()
	{
		return parent;
	}

	public List<NoticeNode> getChildes()
	{
		return childes;
	}

	public int getChildCount()
	{
		return childes.size();
	}

	public boolean hasChilde()
	{
		return !childes.isEmpty();
	}
}
