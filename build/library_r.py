"""Keeps in each library's R class (written by aapt with every resource of the package) only the symbols that the
library's own R.txt lists, so the generated sources stay small. Usage: library_r.py AAR_DIR R_DIR"""
import os, re, sys

aars, rdir = sys.argv[1], sys.argv[2]
symbols = {}
for d in os.listdir(aars):
    rtxt, man = os.path.join(aars, d, 'R.txt'), os.path.join(aars, d, 'AndroidManifest.xml')
    if not (os.path.isfile(rtxt) and os.path.isfile(man)):
        continue
    pkg = re.search(r'package="([^"]+)"', open(man, encoding='utf-8').read())
    if pkg:
        names = symbols.setdefault(pkg.group(1), set())
        for line in open(rtxt, encoding='utf-8'):
            parts = line.split()
            if len(parts) >= 3:
                names.add((parts[1], parts[2]))

for pkg, names in symbols.items():
    path = os.path.join(rdir, *pkg.split('.'), 'R.java')
    if not os.path.isfile(path):
        continue
    out, kind, keep, in_comment, held = [], None, True, False, ''
    for line in open(path, encoding='utf-8'):
        s = line.strip()
        if in_comment or s.startswith('/**') or s.startswith('/*'):
            in_comment = not s.endswith('*/')
            continue
        if s == '@Deprecated':  # goes with the field that follows
            held = line
            continue
        m = re.match(r'public static final class (\w+) \{', s)
        if m:
            kind, keep = m.group(1), True
        else:
            m = re.match(r'public static final int(\[\])? (\w+)\s*=', s)
            if m and kind:
                keep = (kind, m.group(2)) in names
            elif s == '}' and not keep:
                keep = True
                continue
        if keep:
            out.append(held + line)
        held = ''
        if not keep and s.endswith(';'):
            keep = True
    open(path, 'w', encoding='utf-8').write(''.join(out))
