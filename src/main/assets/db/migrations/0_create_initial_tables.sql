CREATE TABLE buttons (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    message TEXT,
    share_location INTEGER NOT NULL DEFAULT 0,
    template_id INTEGER NOT NULL,
    created_at INTEGER NOT NULL DEFAULT (CAST((julianday('now') - 2440587.5) * 86400000 AS INTEGER)),
    last_used_at INTEGER,
    edited_at INTEGER
);
-- BREAK --
CREATE TABLE receivers (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    button_id INTEGER NOT NULL,
    contact_phone_uri TEXT NOT NULL,
    added_at INTEGER NOT NULL DEFAULT (CAST((julianday('now') - 2440587.5) * 86400000 AS INTEGER))
);
-- BREAK --
CREATE TABLE button_templates (
    _id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    description TEXT,
    is_enabled INTEGER NOT NULL DEFAULT 0
);
-- BREAK --
CREATE TABLE template_images (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    template_id INTEGER NOT NULL,
    version INTEGER NOT NULL,
    state INTEGER NOT NULL,
    image_png BLOB
);
