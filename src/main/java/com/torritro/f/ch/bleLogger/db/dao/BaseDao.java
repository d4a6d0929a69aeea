package com.torritro.f.ch.bleLogger.db.dao;

public interface BaseDao<T, ID> {
}
