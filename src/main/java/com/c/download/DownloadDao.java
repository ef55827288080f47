/*
 * Declares storage operations for download records: find one by URL, run a clause-based query
 * returning one record, list all, and insert, update or delete.
 */
package com.c.download;

import java.util.List;

public interface DownloadDao {
    
    DownloadInfo findByUrl(String url);
    
    DownloadInfo query(String[] projection, String selection, String[] selectionArgs, String groupBy,
            String having, String sortOrder);

    List<DownloadInfo> findAll();
    
    void insert(DownloadInfo info);
    
    void update(DownloadInfo info);
    
    void delete(DownloadInfo info);
}
