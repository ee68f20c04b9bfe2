CREATE TABLE IF NOT EXISTS Cache (
  id INTEGER PRIMARY KEY,
  response TEXT,
  createdAt TEXT DEFAULT CURRENT_TIMESTAMP,
  updatedAt TEXT
);
CREATE TABLE IF NOT EXISTS Downloads (
  contentId TEXT NOT NULL,
  type TEXT NOT NULL,
  url TEXT,
  path TEXT,
  updatedAt TEXT,
  state INTEGER,
  UNIQUE (contentId, type)
);
CREATE TABLE IF NOT EXISTS GoogleFitSessionsRaw (
  id TEXT PRIMARY KEY NOT NULL,
  fromTime INTEGER
);
