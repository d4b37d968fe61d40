#!/usr/bin/env python3
"""Builds the two SQLite databases that ship as assets.

    src/main/assets/fsmMobileOfficeEmpty.png   schema of 0to129.sql only
    src/main/assets/fsmMobileOffice.png        0to129.sql + demo.sql (demo data)

Both files are SQLite databases despite the extension (the app copies them to
fsmMobileOfficeEmpty.db and fsmMobileOffice.db). They get user_version 129, the
version DBHelper expects, so the app does not run 0to129.sql on them again.

0to129.sql is split into statements exactly like the app's
ormapper.FileHelper.parseSqlFile does it, so a statement that would not survive
that parser fails here too. Every statement must succeed, otherwise the build
stops (the app itself would only log the error).

Usage:  python3 src/main/sql/build-databases.py [--out DIR]
        (default DIR: src/main/assets)
"""
import argparse
import os
import sqlite3
import sys

VERSION = 129
HERE = os.path.dirname(os.path.abspath(__file__))
ASSETS = os.path.normpath(os.path.join(HERE, '..', 'assets'))
SCHEMA = os.path.join(ASSETS, '0to129.sql')
DEMO = os.path.join(HERE, 'demo.sql')


def parse_sql_file(path):
    """Same rules as FileHelper.parseSqlFile(BufferedReader)."""
    parts = []
    comment = None
    with open(path, encoding='utf-8') as f:
        for line in f.read().splitlines():
            s = line.strip()
            if comment is None and s.startswith('/*'):
                if not s.endswith('*/'):
                    comment = '/*'
            elif comment is None and s.startswith('{'):
                if not s.endswith('}'):
                    comment = '{'
            elif comment == '/*' and s.endswith('*/'):
                comment = None
            elif comment == '{' and s.endswith('}'):
                comment = None
            elif comment is None and not s.startswith('--') and s != '':
                parts.append(' ' + s)
    statements = ''.join(parts).split(';')
    # Java's String.split drops trailing empty strings.
    while statements and statements[-1] == '':
        statements.pop()
    return statements


def run(db, path):
    for statement in parse_sql_file(path):
        if not statement.strip():
            raise SystemExit('%s: empty statement (a stray ";"?)' % path)
        try:
            db.execute(statement)
        except sqlite3.Error as e:
            raise SystemExit('%s: %s\n  in: %s' % (path, e, statement.strip()[:300]))


def build(target, scripts):
    tmp = target + '.tmp'
    if os.path.exists(tmp):
        os.remove(tmp)
    db = sqlite3.connect(tmp, isolation_level=None)
    try:
        db.execute('PRAGMA foreign_keys = OFF')
        db.execute('BEGIN')
        for script in scripts:
            run(db, script)
        # Android creates this table itself when it opens a database, a shipped database usually has it.
        db.execute('CREATE TABLE android_metadata (locale TEXT)')
        db.execute("INSERT INTO android_metadata (locale) VALUES ('de_DE')")
        db.execute('PRAGMA user_version = %d' % VERSION)
        db.execute('COMMIT')
        problems = db.execute('PRAGMA integrity_check').fetchall()
        if problems != [('ok',)]:
            raise SystemExit('%s: integrity_check: %s' % (target, problems))
        db.execute('VACUUM')
    finally:
        db.close()
    os.replace(tmp, target)


def main():
    parser = argparse.ArgumentParser(description=__doc__, formatter_class=argparse.RawDescriptionHelpFormatter)
    parser.add_argument('--out', default=ASSETS, help='directory for the .png files (default: %(default)s)')
    args = parser.parse_args()
    os.makedirs(args.out, exist_ok=True)
    empty = os.path.join(args.out, 'fsmMobileOfficeEmpty.png')
    demo = os.path.join(args.out, 'fsmMobileOffice.png')
    build(empty, [SCHEMA])
    build(demo, [SCHEMA, DEMO])
    for path in (empty, demo):
        print('%s (%d bytes)' % (os.path.relpath(path), os.path.getsize(path)))


if __name__ == '__main__':
    sys.exit(main())
