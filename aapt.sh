# Run by exec-maven-plugin at generate-sources, after dependency:copy-dependencies
# has copied every (transitive, any scope) AAR to target/aar/.
set -e; cd target; S=; P=
for f in aar/*.aar; do
  a=${f%.aar}; unzip -qo $f -d $a
  unzip -qo $a/classes.jar -d classes    # AAR classes -> javac and test classpath
  [ -d $a/res ] && S="$S -S $a/res"
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a/AndroidManifest.xml)
done
mkdir -p r
aapt package -f -m -J r -F res.apk -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk \
  --auto-add-overlay --extra-packages ${P#:}
