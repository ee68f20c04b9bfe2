CREATE TABLE IF NOT EXISTS Devices (
  name TEXT,
  macAddress TEXT PRIMARY KEY,
  authorised INTEGER DEFAULT 0,
  lastSyncedTime TEXT,
  pairingKey TEXT,
  type TEXT NOT NULL
);
CREATE TABLE IF NOT EXISTS QcyStepsRaw (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  macAddress TEXT NOT NULL,
  steps INTEGER,
  time TEXT
);
CREATE TABLE IF NOT EXISTS SleepRaw (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  macAddress TEXT NOT NULL,
  sleepTime TEXT NOT NULL,
  type TEXT NOT NULL,
  value TEXT,
  interval INTEGER,
  UNIQUE (macAddress, sleepTime, type)
);
