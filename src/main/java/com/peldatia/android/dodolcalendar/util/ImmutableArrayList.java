/*
 * A list that copies a given collection once, in its constructor, and then refuses add, set,
 * remove and clear calls by throwing UnsupportedOperationException, so holders share one fixed
 * snapshot.
 */
package com.peldatia.android.dodolcalendar.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 생성할 때 복사한 뒤로는 바꿀 수 없는 목록
 */
public class ImmutableArrayList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	/**
	 * ArrayList's constructor copies the elements in the source's iteration order, so later
	 * changes to the source do not show here; a null collection fails there with
	 * NullPointerException.
	 */
	public ImmutableArrayList(Collection<? extends E> collection) {
		super(collection);
	}

	@Override
	public boolean add(E e) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void add(int index, E element) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		throw new UnsupportedOperationException();
	}

	@Override
	public E set(int index, E element) {
		throw new UnsupportedOperationException();
	}

	@Override
	public E remove(int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean remove(Object o) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException();
	}
}
