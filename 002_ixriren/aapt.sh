#!/usr/bin/env bash
# Compiles res/ and the manifest with Debian's aapt into target/resources.ap_ and writes R (the app's and
# 001's packages). Every resource that res/ defines and the given R.java names keeps the given number:
# target/gen/values/public.xml pins them (ids are declared in ids.xml so that they may be pinned).
set -eu
cd "$(dirname "$0")"
T=${1:-target}  # the output folder
RES=src/main/res; GEN=$T/gen/values; mkdir -p $GEN $T/generated-sources/r
# Resources that res/ defines, one "type name" a line.
{
  for f in $RES/*/*; do
    d=$(basename "$(dirname "$f")"); [ "${d%%-*}" = values ] && continue
    n=$(basename "$f"); echo "${d%%-*} ${n%%.*}"
  done
  cat $RES/values*/*.xml 2>/dev/null | tr '\n' ' ' | grep -oE '<(string|color|dimen|bool|integer|style|attr|string-array|integer-array|array|plurals|item)( [a-z:]+="[^"]*")+' \
    | awk '{ t=$1; sub(/^</,"",t); n=""; ty="";
        for (i=2;i<=NF;i++) { if ($i ~ /^name=/) { n=$i; gsub(/name=|"/,"",n) } if ($i ~ /^type=/) { ty=$i; gsub(/type=|"/,"",ty) } }
        if (t=="item") { if (ty=="") next; t=ty }
        if (t ~ /array$/) t="array"; if (n ~ /^android:/ || n=="") next; gsub(/\./,"_",n); print t, n }'
  cat $RES/*/*.xml src/main/AndroidManifest.xml 2>/dev/null | grep -oE '@\+id/[A-Za-z0-9_]+' | sed 's#@+id/#id #'
} | sort -u > $T/defined.txt
# The given numbers, "type name id" a line.
awk '/public static final class/ { t=$5 } /public static final int / && t!="styleable" { n=$5; v=$7; sub(/;/,"",v); print t, n, v }' \
  src/main/java/com/ixriren/android/gw/R.java > $T/given.txt
# anim moves from type 0x7f01 (this aapt keeps the first type for attr) to the free 0x7f0e.
awk 'NR==FNR { d[$1" "$2]=1; next } d[$1" "$2] { printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, $1=="anim" ? $3+851968 : $3 }' \
  $T/defined.txt $T/given.txt | { echo '<resources>'; cat; echo '</resources>'; } > $GEN/public.xml
grep '^id ' $T/defined.txt | awk '{ printf "  <item type=\"id\" name=\"%s\"/>\n", $2 }' | { echo '<resources>'; cat; echo '</resources>'; } > $GEN/ids.xml
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S $RES -S $T/gen \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ \
  --extra-packages com.ixriren.bizcomms:com.ixriren.android.common:com.ixriren.mail
# The given gw/Manifest.java builds, not the copy aapt writes for the declared permissions.
rm -f $T/generated-sources/r/com/ixriren/android/gw/Manifest.java
