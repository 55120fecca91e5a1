#!/usr/bin/env python3
"""Build helper: prepares resources for Debian's aapt (v1, API 29 framework).

  android_res.py lib <aar-res-dir> <out-dir>   copy a library's res with the rewrites aapt v1 needs
  android_res.py app <R.java> <res-dir> <out-dir>  copy the app's res and pin every R.java entry
                                                   (but attr/styleable) in values/public.xml
"""
import os, re, shutil, sys

def lib(src, out):
    shutil.rmtree(out, ignore_errors=True)
    macros = {}
    for root, _, files in os.walk(src):
        for f in files:
            if f.endswith('.xml'):
                text = open(os.path.join(root, f), encoding='utf-8').read()
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[m.group(1)] = m.group(2).strip()
    for root, _, files in os.walk(src):
        folder = os.path.basename(root)
        q = re.search(r'-v(\d+)$', folder)
        if q and int(q.group(1)) >= 30:
            continue
        dest = os.path.join(out, os.path.relpath(root, src))
        os.makedirs(dest, exist_ok=True)
        for f in files:
            p = os.path.join(root, f)
            if not f.endswith('.xml'):
                shutil.copy(p, dest)
                continue
            t = open(p, encoding='utf-8').read()
            t = re.sub(r'<macro name="[^"]+">[^<]*</macro>\s*', '', t)
            for name, value in macros.items():
                t = t.replace('@macro/' + name, value)
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', t)
            t = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', t)
            t = t.replace('<attr name="android:lStar"/>', '<attr name="android_lStar"/>')
            t = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
            if folder.startswith('layout'):
                t = t.replace('"@id/', '"@+id/')
            open(os.path.join(dest, f), 'w', encoding='utf-8').write(t)

def app(rjava, src, out):
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(src, out) if os.path.isdir(src) else os.makedirs(out)
    os.makedirs(os.path.join(out, 'values'), exist_ok=True)
    styles = {}
    for root, _, files in os.walk(out):
        for f in files:
            if f.endswith('.xml') and os.path.basename(root).startswith('values'):
                for n in re.findall(r'<style\s+name="([^"]+)"', open(os.path.join(root, f), encoding='utf-8').read()):
                    styles[n.replace('.', '_')] = n
    kind, public, ids = None, [], []
    for line in open(rjava, encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r'public static int (\w+) = (\d+);', line)
        if not m or kind in ('attr', 'styleable'):
            continue
        name = styles.get(m.group(1), m.group(1)) if kind == 'style' else m.group(1)
        public.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, int(m.group(2))))
        if kind == 'id':
            ids.append('  <item type="id" name="%s"/>' % name)
    with open(os.path.join(out, 'values', 'public.xml'), 'w') as w:
        w.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(public))
    with open(os.path.join(out, 'values', 'ids_from_r.xml'), 'w') as w:
        w.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(ids))

if __name__ == '__main__':
    {'lib': lib, 'app': app}[sys.argv[1]](*sys.argv[2:])
