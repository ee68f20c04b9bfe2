CREATE TABLE IF NOT EXISTS "Steps" (
  "id" INTEGER NOT NULL  ,
  "macAddress" TEXT NOT NULL,
  "type" TEXT  DEFAULT NULL,
  "steps" INTEGER DEFAULT NULL,
  "fromTime" timestamp NOT NULL ,
  "toTime" timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,
  "createdAt" TEXT DEFAULT CURRENT_TIMESTAMP,
  "updatedAt" TEXT DEFAULT NULL,
  PRIMARY KEY ("id")
);
CREATE TABLE IF NOT EXISTS "Sessions" (
  "id" INTEGER NOT NULL  ,
  "macAddress" TEXT NOT NULL,
  "type" TEXT  DEFAULT NULL,
  "subtype" TEXT  DEFAULT NULL,
  "fromTime" timestamp NULL ,
  "toTime" timestamp NULL ,
  "createdAt" TEXT DEFAULT CURRENT_TIMESTAMP,
  "updatedAt" TEXT DEFAULT NULL,
  "workoutId" INTEGER DEFAULT NULL,
  PRIMARY KEY ("id")
);
CREATE TABLE IF NOT EXISTS HeartRateData (
  id INTEGER PRIMARY KEY,
  rate INTEGER,
  macAddress TEXT NOT NULL,
  timestamp TEXT,
  type TEXT,
  updatedAt TEXT
);
CREATE TABLE IF NOT EXISTS Users (
  id INTEGER PRIMARY KEY,
  dob TEXT,
  email TEXT,
  mobileNumber TEXT,
  uniqueId TEXT,
  gender TEXT,
  firstName TEXT,
  lastName TEXT,
  userPref TEXT
);
CREATE TABLE IF NOT EXISTS UserDevices (
  macAddress TEXT PRIMARY KEY,
  devicePref TEXT
);
CREATE TABLE IF NOT EXISTS Guardians (
  id INTEGER PRIMARY KEY,
  name TEXT,
  mobileNumber TEXT
);
CREATE TABLE IF NOT EXISTS SleepData (
  macAddress TEXT NOT NULL,
  label TEXT,
  startTime TEXT NOT NULL,
  endTime TEXT,
  UNIQUE (macAddress, startTime)
);
