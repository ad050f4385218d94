-- Schema of res/raw/jztblb, the SQLite file that DbFoundation copies on first start.
-- Rebuild: rm -f src/main/res/raw/jztblb && sqlite3 src/main/res/raw/jztblb < src/main/db/jztblb.sql
CREATE TABLE android_metadata (locale TEXT DEFAULT 'zh_CN');
INSERT INTO android_metadata VALUES ('zh_CN');
CREATE TABLE cache (request TEXT PRIMARY KEY NOT NULL, response TEXT, update_time TEXT, expired_time TEXT, detection_time TEXT);
CREATE TABLE tb_id_creator (id_name TEXT PRIMARY KEY NOT NULL, id_desc TEXT, id_value INTEGER NOT NULL DEFAULT 0);
